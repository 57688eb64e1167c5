package com.bradator.global.xml;

/**
 * Response Parser interface
 */
public interface ResponseParser {

	/**
	 * <pre>
	 * XML 문자열을 Map형태로 파싱한다.
	 * 
	 * @param	xml			파싱을 수행할 XML 문자열
	 * @param	tagName	결과를 매핑할 태그명
	 * @return	파싱 결과, 실패 시 null
	 * </pre>
	 */
	public ParseResult parse2(String xml, String[] tagName);
}
