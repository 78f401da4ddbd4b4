/*
 * Keeps a document's built-in metadata in package-visible fields: text properties such as title
 * and author, and three dates. Each setter stores its argument as given, null included. Category,
 * comments, keywords and the last-printed and last-saved dates have setters but no getters.
 */
package P;

import java.util.Date;

/** Built-in document properties (core.xml). */
public class BuiltInDocumentProperties {
	String m_category, m_author, m_comments, m_keywords, m_lastAuthor, m_subject, m_title;
	Date m_created, m_lastPrinted, m_lastSaved;

	public String getTitle() {
		return m_title;
	}

	public String getSubject() {
		return m_subject;
	}

	public String getAuthor() {
		return m_author;
	}

	public String getLastAuthor() {
		return m_lastAuthor;
	}

	public Date getCreationDate() {
		return m_created;
	}

	public void setCategory(String v) {
		m_category = v;
	}

	public void setAuthor(String v) {
		m_author = v;
	}

	public void setComments(String v) {
		m_comments = v;
	}

	public void setKeywords(String v) {
		m_keywords = v;
	}

	public void setLastAuthor(String v) {
		m_lastAuthor = v;
	}

	public void setSubject(String v) {
		m_subject = v;
	}

	public void setTitle(String v) {
		m_title = v;
	}

	/**
	 * Keeps the caller's Date object itself, so later changes to that object show here.
	 */
	public void setCreationDate(Date v) {
		m_created = v;
	}

	public void setLastPrinted(Date v) {
		m_lastPrinted = v;
	}

	public void setLastSaveDate(Date v) {
		m_lastSaved = v;
	}
}
