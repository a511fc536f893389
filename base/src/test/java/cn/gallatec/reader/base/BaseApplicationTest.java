/*
 * Checks the application's plumbing: the /check health answer, CORS headers with the preflight
 * answered before any controller runs, and the shared repository API for query by example, offset
 * paging, sorting, counting, first match and selective update.
 */
package cn.gallatec.reader.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.options;

import cn.gallatec.reader.base.entity.ShareLog;
import cn.gallatec.reader.base.repository.ShareLogRepository;
import cn.gallatec.reader.common.enums.BaseOrderEnum;
import cn.gallatec.reader.common.helper.SortHelper;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.mock.web.MockHttpServletResponse;

public class BaseApplicationTest extends ApiTest {

    @Autowired
    ShareLogRepository repository;

    @Test
    public void checkAnswersOk() throws Exception {
        assertEquals("ok", text(get("/check")));
    }

    @Test
    public void corsHeadersAndPreflightStopsBeforeController() throws Exception {
        MockHttpServletResponse response = mvc.perform(get("/check").header("Origin", "http://a.example")).andReturn().getResponse();
        // The request's Origin is echoed back, and the allowed headers form a fixed list.
        assertEquals("http://a.example", response.getHeader("Access-Control-Allow-Origin"));
        assertEquals("uid, token, channelCode, Content-Type", response.getHeader("Access-Control-Allow-Headers"));
        response = mvc.perform(options("/check").header("Origin", "http://a.example")
                .header("Access-Control-Request-Method", "GET")).andReturn().getResponse();
        assertEquals("http://a.example", response.getHeader("Access-Control-Allow-Origin"));
        // The empty OPTIONS body shows the preflight was answered without reaching /check, which
        // would have written ok.
        assertEquals("", response.getContentAsString());
    }

    @Test
    public void repositoryQueriesByExampleWithOffsetSortAndSelectiveUpdate() {
        String uid = newId();
        // Targets are saved as 3, 1, 2 so that the sorting shows; target 2 gets a different
        // channel for the filter check.
        for (long target : new long[]{3, 1, 2}) {
            ShareLog log = new ShareLog();
            log.setUid(uid);
            log.setTargetId(target);
            log.setChannel(target == 2 ? "other" : "2016");
            repository.save(log);
        }
        ShareLog example = new ShareLog();
        example.setUid(uid);
        Sort byTarget = SortHelper.sortMap2Sort(new LinkedHashMap<String, BaseOrderEnum>() {{
            put("targetId", BaseOrderEnum.ASC);
        }});
        // Offset 1 with page size 5 skips the first sorted row, so 1,2,3 becomes 2,3.
        assertEquals(Arrays.asList(2L, 3L), targets(repository.find(example, 1L, 5, byTarget)));
        assertEquals(Arrays.asList(1L, 2L, 3L), targets(repository.find(example, byTarget)));
        example.setChannel("2016");
        // Filtering on channel 2016 leaves targets 3 and 1, so the count is 2 and the first row in
        // descending order is 3.
        assertEquals(2, repository.count(example));
        assertEquals(3L, (long) repository.findFirst(example, byTarget.descending()).getTargetId());

        ShareLog first = repository.findFirst(example, byTarget);
        ShareLog change = new ShareLog();
        change.setId(first.getId());
        change.setType("wx");
        // Only type is set on change; uid surviving the update shows that true leaves null fields
        // untouched.
        repository.update(change, true);
        ShareLog stored = repository.find(first.getId());
        assertEquals("wx", stored.getType());
        assertEquals(uid, stored.getUid());
        // An unknown id gives null rather than an exception.
        assertNull(repository.find(-1L));
    }

    private static List<Long> targets(List<ShareLog> logs) {
        return logs.stream().map(ShareLog::getTargetId).collect(Collectors.toList());
    }
}
