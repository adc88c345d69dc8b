/*
 * Represents one QnA or chat document for the search index, using the same mechanism as SearchKb.
 * Each of the 17 column setters stores its field and calls the base setColumn. Only columns whose
 * setters ran are returned, in COLUMNS order, with null given as empty text. Four more fields hold
 * working values and results, and they are never recorded as columns.
 */
package spectra.ee.commons.search.model;

/**
 * QnA or chat document of the search index (table rawkb); each setter of an index column records itself.
 */
public class SearchRawKb extends SearchModel {

	/** columns of the index table, in index order */
	private static final String[] COLUMNS = {
		"raw_id", "service_type", "node_id", "question_title", "question_contents", "answer_title",
		"answer_contents", "node_id_path", "node_path", "question_attach_count", "answer_attach_count",
		"created_by", "created_name", "created_date", "updated_by", "updated_name", "updated_date"
	};

	/**
	 * Each field matches one COLUMNS entry, and its setter passes that exact name. A mismatched
	 * name would leave the column silently unmarked, because setColumn skips unknown names.
	 */
	private String rawId;
	private String serviceType;
	private String nodeId;
	private String questionTitle;
	private String questionContents;
	private String answerTitle;
	private String answerContents;
	private String nodeIdPath;
	private String nodePath;
	/**
	 * The two attach counts are ints recorded through String.valueOf, so setting 0 yields "0",
	 * while never calling the setter yields nothing for that column.
	 */
	private int questionAttachCount;
	private int answerAttachCount;
	private String createdBy;
	private String createdName;
	private String createdDate;
	private String updatedBy;
	private String updatedName;
	private String updatedDate;
	/* not index columns: the QnA step or chat as read for indexing, and results of the database search */
	private String title;
	/**
	 * processSeq, attachCount and hitCount, like title above, have no column entry, so they are
	 * never returned or shown by getString. attachCount is not copied into either attach count
	 * column here.
	 */
	private int processSeq;
	private int attachCount;
	private int hitCount;

	/**
	 * Hands COLUMNS to the base class, giving 17 flag and data slots, all unset at first.
	 */
	public SearchRawKb() {
		super(COLUMNS);
	}

	public String getRawId() {
		return rawId;
	}

	public void setRawId(String rawId) {
		this.rawId = rawId;
		// raw_id is index 0, so when set it comes first in the returned name and data arrays.
		setColumn("raw_id", rawId);
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
		setColumn("service_type", serviceType);
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
		setColumn("node_id", nodeId);
	}

	public String getQuestionTitle() {
		return questionTitle;
	}

	public void setQuestionTitle(String questionTitle) {
		this.questionTitle = questionTitle;
		setColumn("question_title", questionTitle);
	}

	public String getQuestionContents() {
		return questionContents;
	}

	public void setQuestionContents(String questionContents) {
		this.questionContents = questionContents;
		setColumn("question_contents", questionContents);
	}

	public String getAnswerTitle() {
		return answerTitle;
	}

	public void setAnswerTitle(String answerTitle) {
		this.answerTitle = answerTitle;
		setColumn("answer_title", answerTitle);
	}

	public String getAnswerContents() {
		return answerContents;
	}

	public void setAnswerContents(String answerContents) {
		this.answerContents = answerContents;
		setColumn("answer_contents", answerContents);
	}

	public String getNodeIdPath() {
		return nodeIdPath;
	}

	public void setNodeIdPath(String nodeIdPath) {
		this.nodeIdPath = nodeIdPath;
		setColumn("node_id_path", nodeIdPath);
	}

	public String getNodePath() {
		return nodePath;
	}

	public void setNodePath(String nodePath) {
		this.nodePath = nodePath;
		setColumn("node_path", nodePath);
	}

	public int getQuestionAttachCount() {
		return questionAttachCount;
	}

	public void setQuestionAttachCount(int questionAttachCount) {
		this.questionAttachCount = questionAttachCount;
		// Example: setQuestionAttachCount(2) marks index 9 and records "2". setAnswerAttachCount
		// is independent and marks index 10.
		setColumn("question_attach_count", String.valueOf(questionAttachCount));
	}

	public int getAnswerAttachCount() {
		return answerAttachCount;
	}

	public void setAnswerAttachCount(int answerAttachCount) {
		this.answerAttachCount = answerAttachCount;
		setColumn("answer_attach_count", String.valueOf(answerAttachCount));
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
		setColumn("created_by", createdBy);
	}

	public String getCreatedName() {
		return createdName;
	}

	public void setCreatedName(String createdName) {
		this.createdName = createdName;
		setColumn("created_name", createdName);
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
		setColumn("created_date", createdDate);
	}

	public String getUpdatedBy() {
		return updatedBy;
	}

	public void setUpdatedBy(String updatedBy) {
		this.updatedBy = updatedBy;
		setColumn("updated_by", updatedBy);
	}

	public String getUpdatedName() {
		return updatedName;
	}

	public void setUpdatedName(String updatedName) {
		this.updatedName = updatedName;
		setColumn("updated_name", updatedName);
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
		// updated_date is index 16, the last slot, so when set it is last among the returned
		// columns.
		setColumn("updated_date", updatedDate);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		// Storing title does not set question_title or answer_title; a caller must pass it to one
		// of those setters for it to reach the index.
		this.title = title;
	}

	public int getProcessSeq() {
		return processSeq;
	}

	public void setProcessSeq(int processSeq) {
		this.processSeq = processSeq;
	}

	public int getAttachCount() {
		return attachCount;
	}

	public void setAttachCount(int attachCount) {
		this.attachCount = attachCount;
	}

	public int getHitCount() {
		return hitCount;
	}

	public void setHitCount(int hitCount) {
		this.hitCount = hitCount;
	}
}
