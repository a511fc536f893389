#!/usr/bin/env bash
# Starts the program with what it needs (MariaDB, Redis, ffmpeg, the stand-in server of stubs/).
cd "$(dirname "$0")"
.ci/services
mvn -B -q -DskipTests package && exec java -jar base/target/base-1.0.0.jar "$@"
