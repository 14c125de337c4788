package com.wd.model;

/**
 * A region from DomainRequest: its display name and the server address its requests go to.
 * Both start as empty strings.
 */
public class DomainInfo {
	private String name = "";
	private String domain = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}
}
