-- Reports (helper "report"): the days each batch has covered, the source logs that only the main web
-- application writes (document views, searches, feedback, SNS messages), the report tables and the
-- procedures of the report batch (ReportBatchMakeSp.*) and of the top-N batch (TopnBatchSp.*).
-- Every procedure takes the days as yyyyMMdd (v_start_date .. v_end_date) and a domain; it deletes the
-- rows of those days and that domain from its report table, then counts them again from the source rows
-- (dates of source rows are yyyyMMddHHmmss; their first 8 characters are the day).

-- Days a batch has covered (REPORT_BATCH, TOPN_BATCH, TOPKEYWORD_BATCH) per domain and service type.
CREATE TABLE t_batch_check (
	check_date varchar(8) NOT NULL,
	batch_id varchar(30) NOT NULL,
	domain_id varchar(20) NOT NULL,
	service_type varchar(10) NOT NULL,
	updated_date varchar(14),
	PRIMARY KEY (check_date, batch_id, domain_id, service_type)
) DEFAULT CHARSET=utf8mb4;

-- Source rows written by the main web application (not by this code).

-- A view of a knowledge document (service_type SVKNW) or FAQ (SVFAQ).
CREATE TABLE t_kb_hit_log (
	hit_log_id int NOT NULL AUTO_INCREMENT,
	domain_id varchar(20) NOT NULL,
	service_type varchar(10) NOT NULL,
	kb_id varchar(20) NOT NULL,
	account_id varchar(30),
	created_date varchar(14),
	PRIMARY KEY (hit_log_id),
	KEY ix_kb_hit_log (domain_id, service_type, created_date)
) DEFAULT CHARSET=utf8mb4;

-- A search of the knowledge base or FAQ and the number of documents it found.
CREATE TABLE t_search_log (
	search_log_id int NOT NULL AUTO_INCREMENT,
	domain_id varchar(20) NOT NULL,
	service_type varchar(10) NOT NULL,
	keyword varchar(200) NOT NULL,
	result_count int NOT NULL DEFAULT 0,
	account_id varchar(30),
	created_date varchar(14),
	PRIMARY KEY (search_log_id),
	KEY ix_search_log (domain_id, service_type, created_date)
) DEFAULT CHARSET=utf8mb4;

-- A rating of a document (feedback: a score, e.g. 1 to 5).
CREATE TABLE t_kb_feedback (
	feedback_id int NOT NULL AUTO_INCREMENT,
	domain_id varchar(20) NOT NULL,
	service_type varchar(10) NOT NULL,
	kb_id varchar(20) NOT NULL,
	feedback int NOT NULL DEFAULT 0,
	account_id varchar(30),
	created_date varchar(14),
	PRIMARY KEY (feedback_id),
	KEY ix_kb_feedback (domain_id, service_type, created_date)
) DEFAULT CHARSET=utf8mb4;

-- Whether a document found by a search answered it (feedback 1 yes, 0 no).
CREATE TABLE t_search_feedback (
	feedback_id int NOT NULL AUTO_INCREMENT,
	domain_id varchar(20) NOT NULL,
	service_type varchar(10) NOT NULL,
	keyword varchar(200) NOT NULL,
	kb_id varchar(20),
	feedback int NOT NULL DEFAULT 0,
	account_id varchar(30),
	created_date varchar(14),
	PRIMARY KEY (feedback_id),
	KEY ix_search_feedback (domain_id, service_type, created_date)
) DEFAULT CHARSET=utf8mb4;

-- A message gathered from (message_type IN) or sent to (OUT) an SNS account of the domain.
CREATE TABLE t_sns_message (
	sns_message_id int NOT NULL AUTO_INCREMENT,
	domain_id varchar(20) NOT NULL,
	sns_account_id varchar(50) NOT NULL,
	message_type varchar(5) NOT NULL,
	qna_id varchar(20),
	created_date varchar(14),
	PRIMARY KEY (sns_message_id),
	KEY ix_sns_message (domain_id, created_date)
) DEFAULT CHARSET=utf8mb4;

-- Report tables (report_date yyyyMMdd).

-- Views per document and day.
CREATE TABLE t_report_kb (
	report_date varchar(8) NOT NULL,
	domain_id varchar(20) NOT NULL,
	service_type varchar(10) NOT NULL,
	kb_id varchar(20) NOT NULL,
	hit_count int NOT NULL DEFAULT 0,
	PRIMARY KEY (report_date, domain_id, service_type, kb_id)
) DEFAULT CHARSET=utf8mb4;

-- Searches per keyword and day, and how many of them found nothing.
CREATE TABLE t_report_kb_search (
	report_date varchar(8) NOT NULL,
	domain_id varchar(20) NOT NULL,
	service_type varchar(10) NOT NULL,
	keyword varchar(200) NOT NULL,
	search_count int NOT NULL DEFAULT 0,
	no_result_count int NOT NULL DEFAULT 0,
	PRIMARY KEY (report_date, domain_id, service_type, keyword)
) DEFAULT CHARSET=utf8mb4;

-- Ratings per document and day: their number and their sum.
CREATE TABLE t_report_kb_feedback (
	report_date varchar(8) NOT NULL,
	domain_id varchar(20) NOT NULL,
	service_type varchar(10) NOT NULL,
	kb_id varchar(20) NOT NULL,
	feedback_count int NOT NULL DEFAULT 0,
	feedback_sum int NOT NULL DEFAULT 0,
	PRIMARY KEY (report_date, domain_id, service_type, kb_id)
) DEFAULT CHARSET=utf8mb4;

-- Search-result feedback per keyword and day: their number and how many said it answered.
CREATE TABLE t_report_kb_search_feedback (
	report_date varchar(8) NOT NULL,
	domain_id varchar(20) NOT NULL,
	service_type varchar(10) NOT NULL,
	keyword varchar(200) NOT NULL,
	feedback_count int NOT NULL DEFAULT 0,
	feedback_sum int NOT NULL DEFAULT 0,
	PRIMARY KEY (report_date, domain_id, service_type, keyword)
) DEFAULT CHARSET=utf8mb4;

-- Questions received per node, channel and day.
CREATE TABLE t_report_qna_question (
	report_date varchar(8) NOT NULL,
	domain_id varchar(20) NOT NULL,
	node_id varchar(20) NOT NULL,
	channel_id varchar(20) NOT NULL,
	question_count int NOT NULL DEFAULT 0,
	PRIMARY KEY (report_date, domain_id, node_id, channel_id)
) DEFAULT CHARSET=utf8mb4;

-- Answers (process steps after the question, seq > 0) per node, channel and day.
CREATE TABLE t_report_qna_answer (
	report_date varchar(8) NOT NULL,
	domain_id varchar(20) NOT NULL,
	node_id varchar(20) NOT NULL,
	channel_id varchar(20) NOT NULL,
	answer_count int NOT NULL DEFAULT 0,
	PRIMARY KEY (report_date, domain_id, node_id, channel_id)
) DEFAULT CHARSET=utf8mb4;

-- Answers per agent and day.
CREATE TABLE t_report_qna_account (
	report_date varchar(8) NOT NULL,
	domain_id varchar(20) NOT NULL,
	account_id varchar(30) NOT NULL,
	answer_count int NOT NULL DEFAULT 0,
	PRIMARY KEY (report_date, domain_id, account_id)
) DEFAULT CHARSET=utf8mb4;

-- Questions received per node and day: their process steps and the sums of their process times.
CREATE TABLE t_report_qna_process (
	report_date varchar(8) NOT NULL,
	domain_id varchar(20) NOT NULL,
	node_id varchar(20) NOT NULL,
	qna_count int NOT NULL DEFAULT 0,
	process_count int NOT NULL DEFAULT 0,
	first_process_time bigint NOT NULL DEFAULT 0,
	last_process_time bigint NOT NULL DEFAULT 0,
	PRIMARY KEY (report_date, domain_id, node_id)
) DEFAULT CHARSET=utf8mb4;

-- Customer feedback on answers per node, agent, feedback value and day (day of the feedback).
CREATE TABLE t_report_qna_feedback (
	report_date varchar(8) NOT NULL,
	domain_id varchar(20) NOT NULL,
	node_id varchar(20) NOT NULL,
	account_id varchar(30) NOT NULL,
	feedback int NOT NULL,
	feedback_count int NOT NULL DEFAULT 0,
	PRIMARY KEY (report_date, domain_id, node_id, account_id, feedback)
) DEFAULT CHARSET=utf8mb4;

-- Questions with a goal time per node and day, and how many were first processed within it.
CREATE TABLE t_report_qna_goal (
	report_date varchar(8) NOT NULL,
	domain_id varchar(20) NOT NULL,
	node_id varchar(20) NOT NULL,
	goal_count int NOT NULL DEFAULT 0,
	achieved_count int NOT NULL DEFAULT 0,
	PRIMARY KEY (report_date, domain_id, node_id)
) DEFAULT CHARSET=utf8mb4;

-- Chats per node and day (day of connection) and how many an agent took.
CREATE TABLE t_report_chat (
	report_date varchar(8) NOT NULL,
	domain_id varchar(20) NOT NULL,
	node_id varchar(20) NOT NULL,
	chat_count int NOT NULL DEFAULT 0,
	accept_count int NOT NULL DEFAULT 0,
	PRIMARY KEY (report_date, domain_id, node_id)
) DEFAULT CHARSET=utf8mb4;

-- Chat feedback per node, agent, feedback value and day.
CREATE TABLE t_report_chat_feedback (
	report_date varchar(8) NOT NULL,
	domain_id varchar(20) NOT NULL,
	node_id varchar(20) NOT NULL,
	account_id varchar(30) NOT NULL,
	feedback int NOT NULL,
	feedback_count int NOT NULL DEFAULT 0,
	PRIMARY KEY (report_date, domain_id, node_id, account_id, feedback)
) DEFAULT CHARSET=utf8mb4;

-- Chats per keyword the customer gave and day.
CREATE TABLE t_report_chat_keyword (
	report_date varchar(8) NOT NULL,
	domain_id varchar(20) NOT NULL,
	keyword varchar(255) NOT NULL,
	chat_count int NOT NULL DEFAULT 0,
	PRIMARY KEY (report_date, domain_id, keyword)
) DEFAULT CHARSET=utf8mb4;

-- Chats per page they were started from and day.
CREATE TABLE t_report_chat_page (
	report_date varchar(8) NOT NULL,
	domain_id varchar(20) NOT NULL,
	url varchar(700) NOT NULL,
	chat_count int NOT NULL DEFAULT 0,
	KEY ix_report_chat_page (report_date, domain_id)
) DEFAULT CHARSET=utf8mb4;

-- Visitors (monitored visits) and page views per day.
CREATE TABLE t_report_chat_visitor (
	report_date varchar(8) NOT NULL,
	domain_id varchar(20) NOT NULL,
	visitor_count int NOT NULL DEFAULT 0,
	page_view_count int NOT NULL DEFAULT 0,
	PRIMARY KEY (report_date, domain_id)
) DEFAULT CHARSET=utf8mb4;

-- Reach pages reached in chats per day.
CREATE TABLE t_report_chat_reach_page (
	report_date varchar(8) NOT NULL,
	domain_id varchar(20) NOT NULL,
	reach_page_id varchar(20) NOT NULL,
	reach_count int NOT NULL DEFAULT 0,
	PRIMARY KEY (report_date, domain_id, reach_page_id)
) DEFAULT CHARSET=utf8mb4;

-- Messages gathered and sent per SNS account and day.
CREATE TABLE t_report_sns_account (
	report_date varchar(8) NOT NULL,
	domain_id varchar(20) NOT NULL,
	sns_account_id varchar(50) NOT NULL,
	in_count int NOT NULL DEFAULT 0,
	out_count int NOT NULL DEFAULT 0,
	PRIMARY KEY (report_date, domain_id, sns_account_id)
) DEFAULT CHARSET=utf8mb4;

-- The most viewed documents of a domain and service over the top-N window (whole table per domain and
-- service, replaced by each run).
CREATE TABLE t_topn_kb (
	domain_id varchar(20) NOT NULL,
	service_type varchar(10) NOT NULL,
	kb_id varchar(20) NOT NULL,
	hit_count int NOT NULL DEFAULT 0,
	start_date varchar(8),
	end_date varchar(8),
	PRIMARY KEY (domain_id, service_type, kb_id)
) DEFAULT CHARSET=utf8mb4;

-- Searches per keyword and day (the keyword report of the top-N batch).
CREATE TABLE t_report_keyword (
	report_date varchar(8) NOT NULL,
	domain_id varchar(20) NOT NULL,
	service_type varchar(10) NOT NULL,
	keyword varchar(200) NOT NULL,
	keyword_count int NOT NULL DEFAULT 0,
	created_date varchar(14),
	PRIMARY KEY (report_date, domain_id, service_type, keyword)
) DEFAULT CHARSET=utf8mb4;

DELIMITER $$

-- ReportBatchMakeSp.prKbTable
CREATE PROCEDURE pr_kb_table(IN v_start_date varchar(8), IN v_end_date varchar(8), IN v_domain_id varchar(20), IN v_service_type varchar(10))
BEGIN
	DELETE FROM t_report_kb
	WHERE report_date BETWEEN v_start_date AND v_end_date AND domain_id = v_domain_id AND service_type = v_service_type;
	INSERT INTO t_report_kb (report_date, domain_id, service_type, kb_id, hit_count)
	SELECT LEFT(created_date, 8), domain_id, service_type, kb_id, COUNT(*)
	FROM t_kb_hit_log
	WHERE LEFT(created_date, 8) BETWEEN v_start_date AND v_end_date AND domain_id = v_domain_id AND service_type = v_service_type
	GROUP BY LEFT(created_date, 8), domain_id, service_type, kb_id;
END$$

-- ReportBatchMakeSp.prKbSearchTable
CREATE PROCEDURE pr_kb_search_table(IN v_start_date varchar(8), IN v_end_date varchar(8), IN v_domain_id varchar(20), IN v_service_type varchar(10))
BEGIN
	DELETE FROM t_report_kb_search
	WHERE report_date BETWEEN v_start_date AND v_end_date AND domain_id = v_domain_id AND service_type = v_service_type;
	INSERT INTO t_report_kb_search (report_date, domain_id, service_type, keyword, search_count, no_result_count)
	SELECT LEFT(created_date, 8), domain_id, service_type, keyword, COUNT(*), SUM(result_count = 0)
	FROM t_search_log
	WHERE LEFT(created_date, 8) BETWEEN v_start_date AND v_end_date AND domain_id = v_domain_id AND service_type = v_service_type
	GROUP BY LEFT(created_date, 8), domain_id, service_type, keyword;
END$$

-- ReportBatchMakeSp.prKbFeedbackTable
CREATE PROCEDURE pr_kb_feedback_table(IN v_start_date varchar(8), IN v_end_date varchar(8), IN v_domain_id varchar(20), IN v_service_type varchar(10))
BEGIN
	DELETE FROM t_report_kb_feedback
	WHERE report_date BETWEEN v_start_date AND v_end_date AND domain_id = v_domain_id AND service_type = v_service_type;
	INSERT INTO t_report_kb_feedback (report_date, domain_id, service_type, kb_id, feedback_count, feedback_sum)
	SELECT LEFT(created_date, 8), domain_id, service_type, kb_id, COUNT(*), SUM(feedback)
	FROM t_kb_feedback
	WHERE LEFT(created_date, 8) BETWEEN v_start_date AND v_end_date AND domain_id = v_domain_id AND service_type = v_service_type
	GROUP BY LEFT(created_date, 8), domain_id, service_type, kb_id;
END$$

-- ReportBatchMakeSp.prKbSearchFeedbackTable
CREATE PROCEDURE pr_kb_search_feedback_table(IN v_start_date varchar(8), IN v_end_date varchar(8), IN v_domain_id varchar(20), IN v_service_type varchar(10))
BEGIN
	DELETE FROM t_report_kb_search_feedback
	WHERE report_date BETWEEN v_start_date AND v_end_date AND domain_id = v_domain_id AND service_type = v_service_type;
	INSERT INTO t_report_kb_search_feedback (report_date, domain_id, service_type, keyword, feedback_count, feedback_sum)
	SELECT LEFT(created_date, 8), domain_id, service_type, keyword, COUNT(*), SUM(feedback)
	FROM t_search_feedback
	WHERE LEFT(created_date, 8) BETWEEN v_start_date AND v_end_date AND domain_id = v_domain_id AND service_type = v_service_type
	GROUP BY LEFT(created_date, 8), domain_id, service_type, keyword;
END$$

-- ReportBatchMakeSp.prQnaQuestionTable
CREATE PROCEDURE pr_qna_question_table(IN v_start_date varchar(8), IN v_end_date varchar(8), IN v_domain_id varchar(20))
BEGIN
	DELETE FROM t_report_qna_question
	WHERE report_date BETWEEN v_start_date AND v_end_date AND domain_id = v_domain_id;
	INSERT INTO t_report_qna_question (report_date, domain_id, node_id, channel_id, question_count)
	SELECT LEFT(created_date, 8), domain_id, IFNULL(node_id, ''), IFNULL(question_channel_id, ''), COUNT(*)
	FROM t_qna
	WHERE LEFT(created_date, 8) BETWEEN v_start_date AND v_end_date AND domain_id = v_domain_id
	GROUP BY LEFT(created_date, 8), domain_id, IFNULL(node_id, ''), IFNULL(question_channel_id, '');
END$$

-- ReportBatchMakeSp.prQnaAnswerTable
CREATE PROCEDURE pr_qna_answer_table(IN v_start_date varchar(8), IN v_end_date varchar(8), IN v_domain_id varchar(20))
BEGIN
	DELETE FROM t_report_qna_answer
	WHERE report_date BETWEEN v_start_date AND v_end_date AND domain_id = v_domain_id;
	INSERT INTO t_report_qna_answer (report_date, domain_id, node_id, channel_id, answer_count)
	SELECT LEFT(created_date, 8), domain_id, IFNULL(node_id, ''), IFNULL(channel_id, ''), COUNT(*)
	FROM t_qna_process
	WHERE process_seq > 0 AND LEFT(created_date, 8) BETWEEN v_start_date AND v_end_date AND domain_id = v_domain_id
	GROUP BY LEFT(created_date, 8), domain_id, IFNULL(node_id, ''), IFNULL(channel_id, '');
END$$

-- ReportBatchMakeSp.prQnaAccountTable
CREATE PROCEDURE pr_qna_account_table(IN v_start_date varchar(8), IN v_end_date varchar(8), IN v_domain_id varchar(20))
BEGIN
	DELETE FROM t_report_qna_account
	WHERE report_date BETWEEN v_start_date AND v_end_date AND domain_id = v_domain_id;
	INSERT INTO t_report_qna_account (report_date, domain_id, account_id, answer_count)
	SELECT LEFT(created_date, 8), domain_id, IFNULL(account_id, ''), COUNT(*)
	FROM t_qna_process
	WHERE process_seq > 0 AND LEFT(created_date, 8) BETWEEN v_start_date AND v_end_date AND domain_id = v_domain_id
	GROUP BY LEFT(created_date, 8), domain_id, IFNULL(account_id, '');
END$$

-- ReportBatchMakeSp.prQnaProcessTable
CREATE PROCEDURE pr_qna_process_table(IN v_start_date varchar(8), IN v_end_date varchar(8), IN v_domain_id varchar(20))
BEGIN
	DELETE FROM t_report_qna_process
	WHERE report_date BETWEEN v_start_date AND v_end_date AND domain_id = v_domain_id;
	INSERT INTO t_report_qna_process (report_date, domain_id, node_id, qna_count, process_count, first_process_time, last_process_time)
	SELECT LEFT(q.created_date, 8), q.domain_id, IFNULL(q.node_id, ''), COUNT(*),
		SUM((SELECT COUNT(*) FROM t_qna_process p WHERE p.qna_id = q.qna_id)),
		SUM(q.first_process_time), SUM(q.last_process_time)
	FROM t_qna q
	WHERE LEFT(q.created_date, 8) BETWEEN v_start_date AND v_end_date AND q.domain_id = v_domain_id
	GROUP BY LEFT(q.created_date, 8), q.domain_id, IFNULL(q.node_id, '');
END$$

-- ReportBatchMakeSp.prQnaFeedbackTable (feedback -1: none given)
CREATE PROCEDURE pr_qna_feedback_table(IN v_start_date varchar(8), IN v_end_date varchar(8), IN v_domain_id varchar(20))
BEGIN
	DELETE FROM t_report_qna_feedback
	WHERE report_date BETWEEN v_start_date AND v_end_date AND domain_id = v_domain_id;
	INSERT INTO t_report_qna_feedback (report_date, domain_id, node_id, account_id, feedback, feedback_count)
	SELECT LEFT(feedback_date, 8), domain_id, IFNULL(node_id, ''), IFNULL(account_id, ''), feedback, COUNT(*)
	FROM t_qna_process
	WHERE feedback >= 0 AND LEFT(feedback_date, 8) BETWEEN v_start_date AND v_end_date AND domain_id = v_domain_id
	GROUP BY LEFT(feedback_date, 8), domain_id, IFNULL(node_id, ''), IFNULL(account_id, ''), feedback;
END$$

-- ReportBatchMakeSp.prQnaGoalTable
CREATE PROCEDURE pr_qna_goal_table(IN v_start_date varchar(8), IN v_end_date varchar(8), IN v_domain_id varchar(20))
BEGIN
	DELETE FROM t_report_qna_goal
	WHERE report_date BETWEEN v_start_date AND v_end_date AND domain_id = v_domain_id;
	INSERT INTO t_report_qna_goal (report_date, domain_id, node_id, goal_count, achieved_count)
	SELECT LEFT(created_date, 8), domain_id, IFNULL(node_id, ''), COUNT(*), SUM(first_process_time > 0 AND first_process_time <= goal_time)
	FROM t_qna
	WHERE goal_time > 0 AND LEFT(created_date, 8) BETWEEN v_start_date AND v_end_date AND domain_id = v_domain_id
	GROUP BY LEFT(created_date, 8), domain_id, IFNULL(node_id, '');
END$$

-- ReportBatchMakeSp.prChatReportTable
CREATE PROCEDURE pr_chat_report_table(IN v_start_date varchar(8), IN v_end_date varchar(8), IN v_domain_id varchar(20))
BEGIN
	DELETE FROM t_report_chat
	WHERE report_date BETWEEN v_start_date AND v_end_date AND domain_id = v_domain_id;
	INSERT INTO t_report_chat (report_date, domain_id, node_id, chat_count, accept_count)
	SELECT LEFT(connect_date, 8), domain_id, IFNULL(node_id, ''), COUNT(*), SUM(IFNULL(chat_start_date, '') <> '')
	FROM t_chat
	WHERE LEFT(connect_date, 8) BETWEEN v_start_date AND v_end_date AND domain_id = v_domain_id
	GROUP BY LEFT(connect_date, 8), domain_id, IFNULL(node_id, '');
END$$

-- ReportBatchMakeSp.prChatReportFeedbackTable (feedback 0: none given)
CREATE PROCEDURE pr_chat_report_feedback_table(IN v_start_date varchar(8), IN v_end_date varchar(8), IN v_domain_id varchar(20))
BEGIN
	DELETE FROM t_report_chat_feedback
	WHERE report_date BETWEEN v_start_date AND v_end_date AND domain_id = v_domain_id;
	INSERT INTO t_report_chat_feedback (report_date, domain_id, node_id, account_id, feedback, feedback_count)
	SELECT LEFT(connect_date, 8), domain_id, IFNULL(node_id, ''), IFNULL(account_id, ''), feedback, COUNT(*)
	FROM t_chat
	WHERE feedback > 0 AND LEFT(connect_date, 8) BETWEEN v_start_date AND v_end_date AND domain_id = v_domain_id
	GROUP BY LEFT(connect_date, 8), domain_id, IFNULL(node_id, ''), IFNULL(account_id, ''), feedback;
END$$

-- ReportBatchMakeSp.prChatReportKeywordTable
CREATE PROCEDURE pr_chat_report_keyword_table(IN v_start_date varchar(8), IN v_end_date varchar(8), IN v_domain_id varchar(20))
BEGIN
	DELETE FROM t_report_chat_keyword
	WHERE report_date BETWEEN v_start_date AND v_end_date AND domain_id = v_domain_id;
	INSERT INTO t_report_chat_keyword (report_date, domain_id, keyword, chat_count)
	SELECT LEFT(connect_date, 8), domain_id, input_keyword, COUNT(*)
	FROM t_chat
	WHERE input_keyword <> '' AND LEFT(connect_date, 8) BETWEEN v_start_date AND v_end_date AND domain_id = v_domain_id
	GROUP BY LEFT(connect_date, 8), domain_id, input_keyword;
END$$

-- ReportBatchMakeSp.prChatReportPageTable: the page a chat was started from
CREATE PROCEDURE pr_chat_report_page_table(IN v_start_date varchar(8), IN v_end_date varchar(8), IN v_domain_id varchar(20))
BEGIN
	DELETE FROM t_report_chat_page
	WHERE report_date BETWEEN v_start_date AND v_end_date AND domain_id = v_domain_id;
	INSERT INTO t_report_chat_page (report_date, domain_id, url, chat_count)
	SELECT LEFT(c.connect_date, 8), c.domain_id, n.url, COUNT(*)
	FROM t_chat c, t_page_navigation n
	WHERE n.page_navigation_id = c.page_navigation_id
		AND LEFT(c.connect_date, 8) BETWEEN v_start_date AND v_end_date AND c.domain_id = v_domain_id
	GROUP BY LEFT(c.connect_date, 8), c.domain_id, n.url;
END$$

-- ReportBatchMakeSp.prChatReportVisitorTable
CREATE PROCEDURE pr_chat_report_visitor_table(IN v_start_date varchar(8), IN v_end_date varchar(8), IN v_domain_id varchar(20))
BEGIN
	DELETE FROM t_report_chat_visitor
	WHERE report_date BETWEEN v_start_date AND v_end_date AND domain_id = v_domain_id;
	INSERT INTO t_report_chat_visitor (report_date, domain_id, visitor_count, page_view_count)
	SELECT LEFT(connect_date, 8), domain_id, COUNT(DISTINCT monitoring_id), COUNT(*)
	FROM t_page_navigation
	WHERE LEFT(connect_date, 8) BETWEEN v_start_date AND v_end_date AND domain_id = v_domain_id
	GROUP BY LEFT(connect_date, 8), domain_id;
END$$

-- ReportBatchMakeSp.prChatReportReachPageTable
CREATE PROCEDURE pr_chat_report_reach_page_table(IN v_start_date varchar(8), IN v_end_date varchar(8), IN v_domain_id varchar(20))
BEGIN
	DELETE FROM t_report_chat_reach_page
	WHERE report_date BETWEEN v_start_date AND v_end_date AND domain_id = v_domain_id;
	INSERT INTO t_report_chat_reach_page (report_date, domain_id, reach_page_id, reach_count)
	SELECT LEFT(l.created_date, 8), c.domain_id, l.reach_page_id, COUNT(*)
	FROM t_reach_page_log l, t_chat c
	WHERE c.chat_id = l.chat_id
		AND LEFT(l.created_date, 8) BETWEEN v_start_date AND v_end_date AND c.domain_id = v_domain_id
	GROUP BY LEFT(l.created_date, 8), c.domain_id, l.reach_page_id;
END$$

-- ReportBatchMakeSp.prSnsReportSnsAccountTable
CREATE PROCEDURE pr_sns_report_sns_account_table(IN v_start_date varchar(8), IN v_end_date varchar(8), IN v_domain_id varchar(20))
BEGIN
	DELETE FROM t_report_sns_account
	WHERE report_date BETWEEN v_start_date AND v_end_date AND domain_id = v_domain_id;
	INSERT INTO t_report_sns_account (report_date, domain_id, sns_account_id, in_count, out_count)
	SELECT LEFT(created_date, 8), domain_id, sns_account_id, SUM(message_type = 'IN'), SUM(message_type = 'OUT')
	FROM t_sns_message
	WHERE LEFT(created_date, 8) BETWEEN v_start_date AND v_end_date AND domain_id = v_domain_id
	GROUP BY LEFT(created_date, 8), domain_id, sns_account_id;
END$$

-- TopnBatchSp.prTopnKb: the v_topn_count most viewed documents from v_start_date to v_end_date
CREATE PROCEDURE pr_topn_kb(IN v_start_date varchar(8), IN v_end_date varchar(8), IN v_domain_id varchar(20), IN v_service_type varchar(10), IN v_topn_count int)
BEGIN
	DELETE FROM t_topn_kb WHERE domain_id = v_domain_id AND service_type = v_service_type;
	INSERT INTO t_topn_kb (domain_id, service_type, kb_id, hit_count, start_date, end_date)
	SELECT domain_id, service_type, kb_id, COUNT(*), v_start_date, v_end_date
	FROM t_kb_hit_log
	WHERE LEFT(created_date, 8) BETWEEN v_start_date AND v_end_date AND domain_id = v_domain_id AND service_type = v_service_type
	GROUP BY domain_id, service_type, kb_id
	ORDER BY COUNT(*) DESC, kb_id
	LIMIT v_topn_count;
END$$

-- TopnBatchSp.prKeywordReportKb: searches per keyword and day
CREATE PROCEDURE pr_keyword_report_kb(IN v_start_date varchar(8), IN v_end_date varchar(8), IN v_domain_id varchar(20), IN v_service_type varchar(10), IN v_created_date varchar(14))
BEGIN
	DELETE FROM t_report_keyword
	WHERE report_date BETWEEN v_start_date AND v_end_date AND domain_id = v_domain_id AND service_type = v_service_type;
	INSERT INTO t_report_keyword (report_date, domain_id, service_type, keyword, keyword_count, created_date)
	SELECT LEFT(created_date, 8), domain_id, service_type, keyword, COUNT(*), v_created_date
	FROM t_search_log
	WHERE LEFT(created_date, 8) BETWEEN v_start_date AND v_end_date AND domain_id = v_domain_id AND service_type = v_service_type
	GROUP BY LEFT(created_date, 8), domain_id, service_type, keyword;
END$$

-- TopnBatchSp.prTopkeywordKb: the v_topn_count most searched keywords from v_start_date to v_end_date
-- (t_top_keyword is in 50-search.sql; the auto keywords read it)
CREATE PROCEDURE pr_topkeyword_kb(IN v_start_date varchar(8), IN v_end_date varchar(8), IN v_domain_id varchar(20), IN v_service_type varchar(10), IN v_topn_count int, IN v_created_by varchar(30), IN v_created_date varchar(14))
BEGIN
	DELETE FROM t_top_keyword WHERE domain_id = v_domain_id AND service_type = v_service_type;
	INSERT INTO t_top_keyword (domain_id, service_type, keyword, keyword_count, created_by, created_date)
	SELECT domain_id, service_type, keyword, COUNT(*), v_created_by, v_created_date
	FROM t_search_log
	WHERE LEFT(created_date, 8) BETWEEN v_start_date AND v_end_date AND domain_id = v_domain_id AND service_type = v_service_type
	GROUP BY domain_id, service_type, keyword
	ORDER BY COUNT(*) DESC, keyword
	LIMIT v_topn_count;
END$$

DELIMITER ;
