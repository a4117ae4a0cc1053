package com.evlerex.yunxing.control;

import static org.junit.Assert.*;

import com.evlerex.yunxing.bean.AllUrlBean;
import com.evlerex.yunxing.bean.HoursBean;
import com.evlerex.yunxing.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyJsonParserTest {

    private static final String LOGIN = "{\"code\":\"1\",\"msg\":\"DONE\",\"datas\":[{\"uid\":\"stu\",\"username\":\"Li\","
            + "\"userapps\":[{\"appcode\":\"app01_nm\",\"appname\":\"学车管理\",\"schoolcode\":\"S1\"},"
            + "{\"appcode\":\"app09_nm\",\"appname\":\"other\"}]}]}";

    @Test
    public void loginReplyGivesUserWithOnlyKnownApps() {
        MyJsonParser p = new MyJsonParser(MyJsonParser.SYS_LOGIN);
        p.parse(LOGIN);
        assertEquals(1, p.getCode());
        assertEquals(-1, p.getFlag());
        assertEquals("DONE", p.getMsg());
        User u = (User) p.getmResultBean();
        assertEquals("stu", u.getUid());
        assertEquals("S1", u.getStuApp().getSchoolcode());
        assertNull(u.getCoachApp());
        assertEquals(1, u.getUserapps().size());
        assertEquals(LOGIN, p.getmParserStr());
    }

    @Test
    public void flagOneAlsoParsesDatasAndNumbersAreRead() {
        MyJsonParser p = new MyJsonParser(MyJsonParser.STU_BUY_HOURS);
        p.parse("{\"flag\":1,\"datas\":[{\"id\":\"0123456789\",\"total_time\":\"90.5\",\"remain_time\":\"3\"}]}");
        assertEquals(1, p.getFlag());
        assertEquals(-1, p.getCode());
        assertEquals(90.5, ((HoursBean) p.getmResultBean()).getTotal_time(), 0);
    }

    @Test
    public void errorcodeZeroKeepsTheRawText() {
        String raw = "{\"code\":1,\"errorcode\":0,\"datas\":[{\"uid\":\"x\"}]}";
        MyJsonParser p = new MyJsonParser(MyJsonParser.SYS_LOGIN);
        p.parse(raw);
        assertEquals(0, p.getErrorcode());
        assertEquals(raw, p.getmResultBean());
    }

    @Test
    public void failuresLeaveStatusAtMinusOne() {
        MyJsonParser p = new MyJsonParser(MyJsonParser.SYS_LOGIN);
        p.parse("");
        assertEquals(-1, p.getCode());
        assertEquals("请求失败", p.getMsg());
        p.parse("not json");
        assertEquals(-1, p.getCode());
        assertEquals("not json", p.getmParserStr());
        p.parse("{\"code\":\"x\",\"msg\":\"bad\"}");
        assertEquals(-1, p.getCode());
        assertEquals("bad", p.getMsg());
        assertNull(p.getmResultBean());
    }

    @Test
    public void emptyDatasKeepsThePreviousResult() {
        MyJsonParser p = new MyJsonParser(MyJsonParser.SYS_LOGIN);
        p.parse(LOGIN);
        Object first = p.getmResultBean();
        p.parse("{\"code\":1,\"datas\":[]}");
        assertSame(first, p.getmResultBean());
    }

    @Test
    public void singleValueTypesReadTheirFirstElement() {
        MyJsonParser p = new MyJsonParser(MyJsonParser.SYS_BIND_MSG);
        p.parse("{\"code\":1,\"datas\":[{\"smscode\":\"4321\"}]}");
        assertEquals("4321", p.getmResultBean());
        p = new MyJsonParser(MyJsonParser.STU_GET_SCHOOL_DETAIL);
        p.parse("{\"code\":1,\"datas\":[\"<p>detail</p>\",\"x\"]}");
        assertEquals("<p>detail</p>", p.getmResultBean());
        p = new MyJsonParser(MyJsonParser.GUIDE_SEARCH_SCHOOL);
        p.parse("{\"code\":1,\"datas\":[{\"schoolname\":\"A\"},{\"schoolname\":\"B\"}]}");
        assertEquals(2, ((List<?>) p.getmResultBean()).size());
    }

    @Test
    public void allUrlsComeFromTheDataObject() {
        MyJsonParser p = new MyJsonParser(MyJsonParser.ALL_URL);
        p.parse("{\"errorcode\":0,\"message\":\"ok\",\"data\":{\"newmenmian\":\"http://n/\",\"paySet\":\"http://p\"}}", "");
        assertEquals(0, p.getErrorcode());
        AllUrlBean b = (AllUrlBean) p.getmResultBean();
        assertEquals("http://n/", b.getNewmenmian());
        assertEquals("http://p", b.getPaySet());
        assertEquals(-1, p.getCode());
        p.parse("", "");
        assertEquals(-1, p.getErrorcode());
    }
}
