/*
 * Feeds reply strings straight to a MyJsonParser of a chosen type and checks what it keeps: code,
 * flag, message, the raw string and the bean built for that type. The tests cover a login reply,
 * failed or malformed replies that leave the status at -1, and records in which one part is an
 * empty string or is missing.
 */
package com.evlerex.yunxing.control;

import static org.junit.Assert.*;

import com.evlerex.yunxing.bean.OrderTypeBean;
import com.evlerex.yunxing.bean.TrainFaceBean;
import com.evlerex.yunxing.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyJsonParserTest {

    /**
     * The login reply lists two apps; only the "app01_nm" entry is kept, and its schoolcode
     * appears in getStuApp().
     */
    private static final String LOGIN = "{\"code\":\"1\",\"msg\":\"DONE\",\"datas\":[{\"uid\":\"stu\",\"username\":\"Li\","
            + "\"userapps\":[{\"appcode\":\"app01_nm\",\"appname\":\"学车管理\",\"schoolcode\":\"S1\"},"
            + "{\"appcode\":\"app09_nm\",\"appname\":\"other\"}]}]}";

    @Test
    public void loginReplyGivesUserWithOnlyKnownApps() {
        MyJsonParser p = new MyJsonParser(MyJsonParser.SYS_LOGIN);
        p.parse(LOGIN);
        assertEquals(1, p.getCode());
        // The reply carries no flag field, so the flag keeps its default of -1.
        assertEquals(-1, p.getFlag());
        assertEquals("DONE", p.getMsg());
        User u = (User) p.getmResultBean();
        assertEquals("stu", u.getUid());
        assertEquals("S1", u.getStuApp().getSchoolcode());
        assertNull(u.getCoachApp());
        // The "app09_nm" entry is dropped, leaving a single app.
        assertEquals(1, u.getUserapps().size());
        assertEquals(LOGIN, p.getmParserStr());
    }

    @Test
    public void failuresLeaveStatusAtMinusOne() {
        MyJsonParser p = new MyJsonParser(MyJsonParser.SYS_LOGIN);
        // An empty reply gives code -1 and the fixed failure message "请求失败".
        p.parse("");
        assertEquals(-1, p.getCode());
        assertEquals("请求失败", p.getMsg());
        // A non-JSON reply still replaces the stored raw string, while the code stays -1.
        p.parse("not json");
        assertEquals(-1, p.getCode());
        assertEquals("not json", p.getmParserStr());
        // A code of "x" is not a number, so the code stays -1; msg is still read and no bean is
        // built.
        p.parse("{\"code\":\"x\",\"msg\":\"bad\"}");
        assertEquals(-1, p.getCode());
        assertEquals("bad", p.getMsg());
        assertNull(p.getmResultBean());
    }

    @Test
    public void aRecordWithAnEmptyOrMissingPartKeepsTheRest() {
        MyJsonParser face = new MyJsonParser(MyJsonParser.GET_TRAIN_FACE);
        face.parse("{\"code\":\"1\",\"datas\":[{\"trainwebtimes\":\"\",\"trainwebinvalidtimes\":\"5\",\"appfaceid\":\"F1\",\"todaytimes\":\"3\"}]}");
        TrainFaceBean bean = (TrainFaceBean) face.getmResultBean();
        // An empty-string count reads as 0.0 and does not stop the other fields from being filled.
        assertEquals(0.0, bean.getTrainwebtimes(), 0);
        assertEquals(5.0, bean.getTrainwebinvalidtimes(), 0);
        assertEquals("F1", bean.getAppfaceid());
        assertEquals("3", bean.getTodaytimes());

        MyJsonParser types = new MyJsonParser(MyJsonParser.STU_GET_ORDERTYPE_LIST);
        types.parse("{\"code\":\"1\",\"datas\":[{\"traintypes\":[{\"typeid\":\"1\",\"typename\":\"科目二\"}]}]}");
        OrderTypeBean orderTypes = (OrderTypeBean) types.getmResultBean();
        assertEquals("科目二", orderTypes.getOrderTypes().get(0).getTypename());
        // A reply without a history list yields an empty list, not null.
        assertTrue(orderTypes.getTrainTypesHisList().isEmpty());
    }
}
