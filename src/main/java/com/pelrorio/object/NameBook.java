package com.pelrorio.object;

/**
 * One part of the book: its 1-based id, the text shown for it and its status (0 plain, 1 reading,
 * 2 bookmark).
 */
public class NameBook {

	private int id;

	private String contentPart;

	/**
	 * A new part is plain (0) until setStatus is called.
	 */
	private int status = 0;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContentPart() {
		return contentPart;
	}

	public void setContentPart(String contentPart) {
		this.contentPart = contentPart;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
