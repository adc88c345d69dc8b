-- Chat: chats and their processes, messages, saved contents, rejects, forward comments, options,
-- offline chat requests; surveys, code sets, codes, mappings and survey responses (helper "chat").

CREATE TABLE t_chat (
	chat_id varchar(20) NOT NULL,
	monitoring_id varchar(64),
	domain_id varchar(20),
	node_id varchar(20),
	account_id varchar(30),
	chat_type varchar(5),
	chat_flag varchar(7),
	chat_image_id varchar(20),
	chat_image_open_date varchar(14),
	page_navigation_id int DEFAULT 0,
	customer_id varchar(255),
	customer_name varchar(255),
	customer_nickname varchar(255),
	customer_email varchar(255),
	customer_tel varchar(255),
	customer_no varchar(255),
	customer_ip varchar(64),
	input_keyword varchar(255),
	connect_date varchar(14),
	chat_wait_date varchar(14),
	chat_start_date varchar(14),
	chat_end_date varchar(14),
	feedback int DEFAULT 0,
	feedback_code_id varchar(20),
	delete_flag char(1) DEFAULT 'N',
	updated_by varchar(30),
	updated_date varchar(14),
	PRIMARY KEY (chat_id),
	KEY ix_chat_monitoring (monitoring_id),
	KEY ix_chat_account (account_id, chat_flag)
) DEFAULT CHARSET=utf8mb4;

-- one row per agent who handles the chat: seq 0 from the start, one more per accepted forward
CREATE TABLE t_chat_process (
	chat_id varchar(20) NOT NULL,
	process_seq int NOT NULL,
	domain_id varchar(20),
	node_id varchar(20),
	chat_flag varchar(7),
	receiver_node_id varchar(20),
	receiver_account_id varchar(30),
	start_date varchar(14),
	end_date varchar(14),
	updated_date varchar(14),
	PRIMARY KEY (chat_id, process_seq)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_chat_message (
	chat_message_id int NOT NULL AUTO_INCREMENT,
	chat_id varchar(20),
	process_seq int DEFAULT 0,
	message_type varchar(7),
	sender_id varchar(100),
	sender_name varchar(255),
	receiver_id varchar(100),
	message text,
	created_date varchar(14),
	PRIMARY KEY (chat_message_id),
	KEY ix_chat_message_chat (chat_id, process_seq)
) DEFAULT CHARSET=utf8mb4;

-- the messages of one process joined by <BR>, cut into pieces of 650 characters (ChatCommon.splitContents)
CREATE TABLE t_chat_contents (
	chat_id varchar(20) NOT NULL,
	process_seq int NOT NULL,
	contents_seq int NOT NULL,
	contents varchar(650),
	created_date varchar(14),
	PRIMARY KEY (chat_id, process_seq, contents_seq)
) DEFAULT CHARSET=utf8mb4;

-- agents who gave a chat back or refused its forward; cleared when an agent takes the chat
CREATE TABLE t_chat_reject (
	chat_id varchar(20) NOT NULL,
	account_id varchar(30) NOT NULL,
	KEY ix_chat_reject (chat_id, account_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_chat_forward_comment (
	chat_id varchar(20) NOT NULL,
	message text,
	created_date varchar(14),
	KEY ix_chat_forward_comment (chat_id)
) DEFAULT CHARSET=utf8mb4;

-- product answers of a chat's surveys (mapping target table); chat_id '' until the chat is known
CREATE TABLE t_chat_option (
	monitoring_id varchar(64) NOT NULL,
	chat_id varchar(20) NOT NULL DEFAULT '',
	option_1 varchar(255),
	option_2 varchar(255),
	option_3 varchar(255),
	option_4 varchar(255),
	option_5 varchar(255),
	PRIMARY KEY (monitoring_id, chat_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_offchat_request (
	offchat_request_id varchar(20) NOT NULL,
	domain_id varchar(20),
	node_id varchar(20),
	monitoring_id varchar(64),
	customer_id varchar(255),
	customer_name varchar(255),
	customer_email varchar(255),
	customer_tel varchar(255),
	customer_no varchar(255),
	message text,
	answer_flag char(1) DEFAULT 'N',
	delete_flag char(1) DEFAULT 'N',
	created_date varchar(14),
	updated_date varchar(14),
	PRIMARY KEY (offchat_request_id)
) DEFAULT CHARSET=utf8mb4;

-- surveys: service_type SVCHT/SVQNA, survey_type CUSBE (before the chat), CUSAF (after), SYSTM (visitor);
-- a node uses them through t_node_survey_rel (helper "mail")
CREATE TABLE t_survey (
	survey_id varchar(20) NOT NULL,
	domain_id varchar(20),
	service_type varchar(5),
	survey_type varchar(5),
	title varchar(500),
	use_flag char(1) DEFAULT 'Y',
	delete_flag char(1) DEFAULT 'N',
	PRIMARY KEY (survey_id)
) DEFAULT CHARSET=utf8mb4;

-- answer_type TEXTS/TEXTA/RADIO/CHECK/SELCT; input_type CODES/CVALE/CREPT for coded answers;
-- target_field: the request parameter of a visitor (SYSTM) survey item
CREATE TABLE t_survey_item (
	survey_item_id varchar(20) NOT NULL,
	survey_id varchar(20) NOT NULL,
	item_seq int DEFAULT 0,
	title varchar(1000),
	answer_type varchar(5),
	input_type varchar(5),
	codeset_id varchar(20),
	mapping_id varchar(20) DEFAULT 'MAPPINGNOTHING',
	target_field varchar(100),
	PRIMARY KEY (survey_item_id),
	KEY ix_survey_item_survey (survey_id, item_seq)
) DEFAULT CHARSET=utf8mb4;

-- codeset_type: TYFDK feedback, TYCID/TYEML/TYNAM/TYTEL/TYNIC/TYNUM customer fields, TYUSR user mapping,
-- TYP* product (into t_chat_option), others plain codes
CREATE TABLE t_codeset (
	codeset_id varchar(20) NOT NULL,
	domain_id varchar(20),
	codeset_type varchar(5),
	codeset_name varchar(255),
	PRIMARY KEY (codeset_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_code (
	code_id varchar(20) NOT NULL,
	codeset_id varchar(20) NOT NULL,
	code_name varchar(255),
	code_value varchar(255),
	report_code varchar(50),
	sort_order int DEFAULT 0,
	PRIMARY KEY (code_id),
	KEY ix_code_codeset (codeset_id, sort_order),
	KEY ix_code_report (report_code)
) DEFAULT CHARSET=utf8mb4;

-- where an answer goes: table and column (MAPPINGNOTHING: nowhere)
CREATE TABLE t_mapping (
	mapping_id varchar(20) NOT NULL,
	mapping_name varchar(255),
	target_table varchar(100),
	target_field varchar(100),
	PRIMARY KEY (mapping_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_survey_response (
	response_id int NOT NULL AUTO_INCREMENT,
	domain_id varchar(20),
	survey_id varchar(20),
	survey_item_id varchar(20),
	target_id varchar(64),
	process_seq int DEFAULT 0,
	response_value text,
	responder_id varchar(100),
	responder_name varchar(255),
	codeset_id varchar(20),
	created_date varchar(14),
	PRIMARY KEY (response_id),
	KEY ix_survey_response_target (target_id, survey_id)
) DEFAULT CHARSET=utf8mb4;

INSERT INTO t_mapping (mapping_id, mapping_name, target_table, target_field) VALUES
	('MAPPINGNOTHING', 'none', NULL, NULL);

-- numbers of the chat ids (CHAT + 10 digits) and offline request ids (OFFC + 10 digits): sequences, which keep
-- their step when the select that takes it is not committed
CREATE SEQUENCE s_chat;
CREATE SEQUENCE s_offchat_request;

-- Chat settings read by ChatConfig (service CHAT); URL_CHAT_WEBAPPS is in 00-core.sql, DIR_CHAT_WEBAPPS in 20-monitor.sql.
-- The cache mode (CHAT_CACHE_USEFLAG) stays off.
INSERT INTO t_config_property (service_id, property_id, value) VALUES
	('CHAT', 'CHAT_CACHE_USEFLAG', 'N'),
	('CHAT', 'URL_CHAT_WEBCLIENT', '/webclient'),
	('CHAT', 'PERIOD_ROUTE_WAIT_MESSAGE', '20'),
	('CHAT', 'MAX_COMMAND_QUEUE_SIZE', '35'),
	('CHAT', 'CHAT_ROUTER_TIME', '180'),
	('CHAT', 'CHAT_WAIT_AVG', '5');

-- Settings of the chat domain NODE0000000050 (its nodes and system templates are in 30-mail.sql):
-- seconds of silence before the TIMEOUT warning and from the warning to the end, auto cancel of
-- unanswered outbound requests, and the customer fields stored encrypted (Y).
INSERT INTO t_env_value (target_id, env_id, env_value, updated_by, updated_date) VALUES
	('NODE0000000050', 'CHT_CUSTOMER_NICKNAME', 'Customer', 'admin', '20000101000000'),
	('NODE0000000050', 'CHT_MESSAGE_TIMEOUT_TIME', '180', 'admin', '20000101000000'),
	('NODE0000000050', 'CHT_END_NOTIFY_TIME', '30', 'admin', '20000101000000'),
	('NODE0000000050', 'CHT_AUTOCANCLE_USE_FLAG', 'Y', 'admin', '20000101000000'),
	('NODE0000000050', 'CHT_AUTOCANCLE_TIME', '60', 'admin', '20000101000000'),
	('NODE0000000050', 'CHT_MONITORING_USE_FLAG', 'Y', 'admin', '20000101000000'),
	('NODE0000000050', 'CHT_INBOUND_ONOFF_FLAG', 'Y', 'admin', '20000101000000'),
	('NODE0000000050', 'CHT_ROUTE_EXCLUSIVE_USE_FLAG', 'Y', 'admin', '20000101000000'),
	('NODE0000000050', 'CHT_CONCURRENT_CHAT_MAX_COUNT', '5', 'admin', '20000101000000'),
	('NODE0000000050', 'COM_ENCRYPT_FILED_LIST', 'CUSTOMER_ID=N;CUSTOMER_NAME=N;CUSTOMER_MAIL=N;CUSTOMER_NO=Y;CUSTOMER_TEL=Y', 'admin', '20000101000000');

-- The feedback code set (CustomerServlet stores the code value of an answer from CSET0000000001 as
-- the chat's feedback); its answers are posted as code ids, so their report codes are the code ids.
INSERT INTO t_codeset (codeset_id, domain_id, codeset_type, codeset_name) VALUES
	('CSET0000000001', NULL, 'TYFDK', 'Feedback'),
	('CSET0000000501', 'NODE0000000050', 'TYNAM', 'Customer name'),
	('CSET0000000502', 'NODE0000000050', 'TYTEL', 'Customer phone'),
	('CSET0000000503', 'NODE0000000050', 'TYPRD', 'Product'),
	('CSET0000000504', 'NODE0000000050', 'TYUSR', 'Free text');

INSERT INTO t_code (code_id, codeset_id, code_name, code_value, report_code, sort_order) VALUES
	('CODE0000000001', 'CSET0000000001', 'Good', '3', 'CODE0000000001', 1),
	('CODE0000000002', 'CSET0000000001', 'Fair', '2', 'CODE0000000002', 2),
	('CODE0000000003', 'CSET0000000001', 'Poor', '1', 'CODE0000000003', 3),
	('CODE0000000501', 'CSET0000000503', 'Phone', 'PHONE', 'P01', 1),
	('CODE0000000502', 'CSET0000000503', 'Internet', 'NET', 'P02', 2),
	('CODE0000000503', 'CSET0000000503', 'TV', 'TV', 'P03', 3);

INSERT INTO t_mapping (mapping_id, mapping_name, target_table, target_field) VALUES
	('MAPP0000000501', 'Chat option: product', 't_chat_option', 'option_1'),
	('MAPP0000000502', 'Chat: keyword', 't_chat', 'input_keyword');

-- Surveys of the chat domain before (CUSBE) and after (CUSAF) a chat; node relations in 30-mail.sql.
INSERT INTO t_survey (survey_id, domain_id, service_type, survey_type, title, use_flag, delete_flag) VALUES
	('SURV0000000050', 'NODE0000000050', 'SVCHT', 'CUSBE', 'Before we chat', 'Y', 'N'),
	('SURV0000000051', 'NODE0000000050', 'SVCHT', 'CUSAF', 'How did we do?', 'Y', 'N');

INSERT INTO t_survey_item (survey_item_id, survey_id, item_seq, title, answer_type, input_type, codeset_id, mapping_id, target_field) VALUES
	('ITEM0000000501', 'SURV0000000050', 1, 'Your name', 'TEXTS', NULL, 'CSET0000000501', 'MAPPINGNOTHING', 'customerName'),
	('ITEM0000000502', 'SURV0000000050', 2, 'Your phone', 'TEXTS', NULL, 'CSET0000000502', 'MAPPINGNOTHING', 'customerTel'),
	('ITEM0000000503', 'SURV0000000050', 3, 'Your question is about', 'RADIO', 'CODES', 'CSET0000000503', 'MAPP0000000501', NULL),
	('ITEM0000000504', 'SURV0000000050', 4, 'Your question in a few words', 'TEXTA', NULL, 'CSET0000000504', 'MAPP0000000502', NULL),
	('ITEM0000000511', 'SURV0000000051', 1, 'How was the chat?', 'RADIO', 'CODES', 'CSET0000000001', 'MAPPINGNOTHING', NULL);
