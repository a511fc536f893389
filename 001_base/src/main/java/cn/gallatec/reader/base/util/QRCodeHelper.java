package cn.gallatec.reader.base.util;

import org.springframework.stereotype.Component;

/**
 * 二维码工具
 */
@Component
public class QRCodeHelper {

    public String generateQRCode(String text) {
        throw new UnsupportedOperationException("issue 3");
    }
}
