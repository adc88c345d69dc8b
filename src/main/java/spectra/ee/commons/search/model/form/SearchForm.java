/*
 * Carries the conditions of a keyword-completion request as four plain fields with no checks; the
 * strings start null and the ints start at zero.
 */
package spectra.ee.commons.search.model.form;

/**
 * Condition of the keyword completion.
 */
public class SearchForm {

	private String volume;
	private String question;
	/**
	 * Stored as given, even when zero or negative.
	 */
	private int searchResultCount;
	private int flag;

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public int getSearchResultCount() {
		return searchResultCount;
	}

	public void setSearchResultCount(int searchResultCount) {
		this.searchResultCount = searchResultCount;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
