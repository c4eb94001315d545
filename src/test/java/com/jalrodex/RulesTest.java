package com.jalrodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalrodex.utils.MD5;
import com.jalrodex.utils.MySmallUtils;
import com.jalrodex.utils.ResponseMessage;

import org.junit.Test;

public class RulesTest {

	@Test
	public void answerEnvelopeGivesNullOnFailureEmptyWithoutDataElseTheData() {
		assertNull(ResponseMessage.JsonToString("{\"success\":false,\"message\":\"invalid token\"}"));
		assertNull(ResponseMessage.JsonToString("<html>502</html>"));
		assertEquals("", ResponseMessage.JsonToString("{\"success\":true}"));
		assertEquals("{\"ERROR\":\"-1\"}", ResponseMessage.JsonToString("{\"success\":true,\"data\":{\"ERROR\":\"-1\"}}"));
	}

	@Test
	public void loginNameMustBeAMobileNumberAndPasswordGoesAsMd5() {
		assertTrue(MySmallUtils.isMobileNO("13800000001"));
		assertFalse(MySmallUtils.isMobileNO("12800000001"));
		assertFalse(MySmallUtils.isMobileNO("1380000000"));
		assertFalse(MySmallUtils.isMobileNO("138000000012"));
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.GetMD5Code("123456"));
	}
}
