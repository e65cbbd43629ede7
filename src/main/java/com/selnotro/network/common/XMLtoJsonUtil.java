/*
 * Returns the text of the first start tag that follows a start tag named nameSpace + "Response",
 * read with an Android pull parser. It returns "" if no such pair is found or if parsing fails.
 */
package com.selnotro.network.common;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XMLtoJsonUtil {

	/**
	 * 取出 nameSpace+"Response" 元素之后第一个元素的文本
	 * @param xmlContent
	 * @param nameSpace
	 * @param charCode
	 * @return
	 */
	public static String XMLtoJson(String xmlContent,String nameSpace,String charCode){
		String xmlResult = "";
		try {
			xmlResult = xmlContent.trim();
			// The bytes are encoded in charCode, the charset the parser is told to read.
			ByteArrayInputStream input = new ByteArrayInputStream( xmlResult.getBytes(charCode));
			
			XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例 
			parser.setInput(input, charCode);               //设置输入流 并指明编码方式 
			int eventType = parser.getEventType();
			boolean haveResponse = false;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
		
						break;
					case XmlPullParser.START_TAG:
						// Only the first start tag after the Response tag is read. For example,
						// with nameSpace "foo", the input <fooResponse><fooResult>abc</fooResult>
						// returns "abc". If that element holds child tags, nextText throws, and
						// the method returns "".
						if(haveResponse){
							return parser.nextText();
						}
						String name = parser.getName();
						if((nameSpace + "Response").equals(name)){
							haveResponse = true;
						}
						
						break;
					case XmlPullParser.END_TAG:
						break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
		
	}
}
