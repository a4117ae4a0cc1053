package com.evlerex.yunxing.control;

import static org.junit.Assert.*;

import com.evlerex.yunxing.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
