/*
 * Holds the four strings that place the service. Only webServiceType and host can be read back
 * here; root and nameSpace have setters alone.
 */
package com.galvalia.c2v.authlib.dto;

/**
 * Where the authentication service is: the URL is webServiceType + host + path.
 */
public class HttpInDto {
	private String webServiceType;
	private String host;
	private String root;
	private String nameSpace;

	public String getWebServiceType() {
		return webServiceType;
	}
	public void setWebServiceType(String webServiceType) {
		this.webServiceType = webServiceType;
	}
	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public void setRoot(String root) {
		this.root = root;
	}
	public void setNameSpace(String nameSpace) {
		this.nameSpace = nameSpace;
	}
}
