-- Mail and Q&A: nodes, Q&As, attachments, templates, mail queues (notify, alarm, history) and their settings rows.

-- Category tree. A domain is a node of type DNODE whose domain_id is its own id.
CREATE TABLE t_node (
	node_id varchar(20) NOT NULL,
	parent_id varchar(20),
	domain_id varchar(20) NOT NULL,
	node_name varchar(200),
	node_type varchar(10) NOT NULL,
	sort_order int NOT NULL DEFAULT 0,
	use_flag char(1) NOT NULL DEFAULT 'Y',
	delete_flag char(1) NOT NULL DEFAULT 'N',
	PRIMARY KEY (node_id)
) DEFAULT CHARSET=utf8mb4;

-- Services (SVQNA, SVCHI, SVFAQ, ...) a node offers.
CREATE TABLE t_node_service (
	node_id varchar(20) NOT NULL,
	service_type varchar(10) NOT NULL,
	PRIMARY KEY (node_id, service_type)
) DEFAULT CHARSET=utf8mb4;

-- Agents of a node per module type (SVQNA, SVCHI, ...; QNAMN = subscribed to the monitoring mail of the domain).
CREATE TABLE t_node_account_rel (
	node_id varchar(20) NOT NULL,
	account_id varchar(30) NOT NULL,
	module_type varchar(10) NOT NULL,
	PRIMARY KEY (node_id, account_id, module_type)
) DEFAULT CHARSET=utf8mb4;

-- Surveys linked to a node (survey_type CUSAF: survey after the answer), valid from start_date to end_date.
CREATE TABLE t_node_survey_rel (
	node_id varchar(20) NOT NULL,
	service_type varchar(10) NOT NULL,
	survey_type varchar(10) NOT NULL,
	survey_id varchar(20) NOT NULL,
	start_date varchar(14),
	end_date varchar(14),
	PRIMARY KEY (node_id, service_type, survey_type, survey_id)
) DEFAULT CHARSET=utf8mb4;

-- Actions a channel carries out when an answer is sent (ATWEB, ATSMT, ATEML, ATMOB).
CREATE TABLE t_channel_action_rel (
	channel_id varchar(20) NOT NULL,
	execute_type varchar(10) NOT NULL,
	PRIMARY KEY (channel_id, execute_type)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_qna (
	qna_id varchar(20) NOT NULL,
	qna_after_id varchar(20),
	domain_id varchar(20),
	node_id varchar(20),
	account_id varchar(30),
	question_channel_id varchar(20),
	answer_channel_id varchar(20),
	customer_id varchar(100),
	customer_name varchar(200),
	customer_email varchar(200),
	customer_tel varchar(50),
	customer_no varchar(100),
	spam_flag char(1),
	spam_pass_id varchar(30),
	question_title varchar(300),
	question_attach_count int NOT NULL DEFAULT 0,
	answer_title varchar(300),
	answer_attach_count int NOT NULL DEFAULT 0,
	save_status varchar(10),
	answer_status varchar(10),
	action_status varchar(10),
	mail_action_result varchar(10),
	mobile_action_result varchar(10),
	web_action_result varchar(10),
	approval_id varchar(30),
	approval_status varchar(10),
	total_feedback int NOT NULL DEFAULT 0,
	feedback_count int NOT NULL DEFAULT 0,
	delete_flag char(1) NOT NULL DEFAULT 'N',
	first_assigned_date varchar(14),
	last_assigned_date varchar(14),
	first_process_time int NOT NULL DEFAULT 0,
	first_account_process_time int NOT NULL DEFAULT 0,
	last_process_time int NOT NULL DEFAULT 0,
	last_account_process_time int NOT NULL DEFAULT 0,
	goal_time int NOT NULL DEFAULT 0,
	created_by varchar(30),
	created_date varchar(14),
	updated_by varchar(30),
	updated_date varchar(14),
	PRIMARY KEY (qna_id)
) DEFAULT CHARSET=utf8mb4;

-- One row per step of a Q&A: seq 0 is the question, later seqs the answers (type ANNOT question, ANSWR answer).
CREATE TABLE t_qna_process (
	qna_id varchar(20) NOT NULL,
	process_seq int NOT NULL,
	domain_id varchar(20),
	node_id varchar(20),
	account_id varchar(30),
	channel_id varchar(20),
	email varchar(200),
	type varchar(10),
	title varchar(300),
	action_status varchar(10),
	mail_action_result varchar(10),
	mobile_action_result varchar(10),
	web_action_result varchar(10),
	feedback int NOT NULL DEFAULT -1,
	feedback_date varchar(14),
	read_date varchar(14),
	assigned_date varchar(14),
	attach_count int NOT NULL DEFAULT 0,
	created_by varchar(30),
	created_date varchar(14),
	updated_by varchar(30),
	updated_date varchar(14),
	PRIMARY KEY (qna_id, process_seq)
) DEFAULT CHARSET=utf8mb4;

-- Body of a Q&A step in 650-character pieces (contents_type Q question, A answer).
CREATE TABLE t_qna_contents (
	qna_id varchar(20) NOT NULL,
	process_seq int NOT NULL,
	contents_type varchar(5),
	contents_seq int NOT NULL,
	contents text,
	created_date varchar(14),
	PRIMARY KEY (qna_id, process_seq, contents_seq)
) DEFAULT CHARSET=utf8mb4;

-- Attachments of a Q&A step, a knowledge-base item or a history mail (kb_id); attach_path is relative to the attach folder.
CREATE TABLE t_attach (
	kb_id varchar(20) NOT NULL,
	process_seq int NOT NULL,
	attach_seq int NOT NULL,
	attach_name varchar(300),
	attach_path varchar(500),
	attach_ext varchar(20),
	attach_size bigint NOT NULL DEFAULT 0,
	created_by varchar(30),
	created_date varchar(14),
	PRIMARY KEY (kb_id, process_seq, attach_seq)
) DEFAULT CHARSET=utf8mb4;

-- Comment of an agent who forwarded a Q&A step.
CREATE TABLE t_forward_comment (
	qna_id varchar(20) NOT NULL,
	process_seq int NOT NULL,
	message text,
	PRIMARY KEY (qna_id, process_seq)
) DEFAULT CHARSET=utf8mb4;

-- External experts a Q&A step can be sent to (channel CHNL0000000099).
CREATE TABLE t_extern_account (
	extern_account_id varchar(20) NOT NULL,
	account_name varchar(100),
	account_email varchar(200),
	PRIMARY KEY (extern_account_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_qna_extern (
	qna_id varchar(20) NOT NULL,
	process_seq int NOT NULL,
	extern_account_id varchar(20),
	PRIMARY KEY (qna_id, process_seq)
) DEFAULT CHARSET=utf8mb4;

-- Bounced mails (send_type SDQNA: Q&A reply, km_id = qna id; SDNEW: history mail, km_id = mail id).
CREATE TABLE t_mail_send_fail (
	fail_seq int NOT NULL AUTO_INCREMENT,
	km_id varchar(20) NOT NULL,
	process_seq int NOT NULL,
	send_type varchar(10),
	message text,
	created_date varchar(14),
	updated_date varchar(14),
	PRIMARY KEY (fail_seq)
) DEFAULT CHARSET=utf8mb4;

-- Mails written in the web application to many receivers ("new mail"); ids MAIL + 10 digits.
CREATE TABLE t_mail_history (
	mail_id varchar(20) NOT NULL,
	domain_id varchar(20),
	title varchar(300),
	attach_count int NOT NULL DEFAULT 0,
	action_status varchar(10),
	action_result varchar(10),
	created_date varchar(14),
	updated_date varchar(14),
	PRIMARY KEY (mail_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_mail_history_contents (
	mail_id varchar(20) NOT NULL,
	contents_seq int NOT NULL,
	contents text,
	PRIMARY KEY (mail_id, contents_seq)
) DEFAULT CHARSET=utf8mb4;

-- Receivers of a history mail; action_result AINIT until sent.
CREATE TABLE t_mail_receiver (
	mail_id varchar(20) NOT NULL,
	receiver_seq int NOT NULL,
	email varchar(200),
	action_result varchar(10),
	updated_date varchar(14),
	PRIMARY KEY (mail_id, receiver_seq)
) DEFAULT CHARSET=utf8mb4;

-- Notice to the customer that a question was received (queued WAITS).
CREATE TABLE t_mail_notify (
	qna_id varchar(20) NOT NULL,
	template_id varchar(20),
	domain_id varchar(20),
	action_status varchar(10),
	mail_action_result varchar(10),
	created_date varchar(14),
	updated_date varchar(14),
	PRIMARY KEY (qna_id)
) DEFAULT CHARSET=utf8mb4;

-- Alarm to an agent about a Q&A step (queued WAITS).
CREATE TABLE t_mail_alarm (
	qna_id varchar(20) NOT NULL,
	process_seq int NOT NULL,
	account_id varchar(30) NOT NULL,
	template_id varchar(20),
	domain_id varchar(20),
	action_status varchar(10),
	mail_action_result varchar(10),
	created_date varchar(14),
	updated_date varchar(14),
	PRIMARY KEY (qna_id, process_seq, account_id)
) DEFAULT CHARSET=utf8mb4;

-- Templates (system_type TYSYS: the domain's system templates, one per template_type) and their body pieces.
CREATE TABLE t_template (
	template_id varchar(20) NOT NULL,
	domain_id varchar(20),
	service_type varchar(10),
	system_type varchar(10),
	template_type varchar(10),
	title varchar(300),
	use_flag char(1) NOT NULL DEFAULT 'Y',
	delete_flag char(1) NOT NULL DEFAULT 'N',
	PRIMARY KEY (template_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_template_contents (
	template_id varchar(20) NOT NULL,
	contents_seq int NOT NULL DEFAULT 0,
	domain_id varchar(20),
	contents text,
	PRIMARY KEY (template_id, contents_seq)
) DEFAULT CHARSET=utf8mb4;

-- Domains: NODE0000000037 is the mail domain of TestDriveMailFetcher/TestDriveMailSender, NODE0000000001 the default one.
INSERT INTO t_node (node_id, parent_id, domain_id, node_name, node_type, sort_order, use_flag, delete_flag) VALUES
	('NODE0000000001', NULL, 'NODE0000000001', 'Default domain', 'DNODE', 1, 'Y', 'N'),
	('NODE0000000037', NULL, 'NODE0000000037', 'Mail domain', 'DNODE', 2, 'Y', 'N'),
	('NODE0000000038', 'NODE0000000037', 'NODE0000000037', 'Mail inquiries', 'NODE', 1, 'Y', 'N');

INSERT INTO t_node_service (node_id, service_type) VALUES
	('NODE0000000001', 'SVQNA'),
	('NODE0000000037', 'SVQNA'),
	('NODE0000000038', 'SVQNA');

-- CHNL0000000001: answer by mail (and on the web site); CHNL0000000012: question by mail; CHNL0000000099: external expert.
INSERT INTO t_channel_action_rel (channel_id, execute_type) VALUES
	('CHNL0000000001', 'ATEML'),
	('CHNL0000000001', 'ATWEB'),
	('CHNL0000000012', 'ATEML'),
	('CHNL0000000099', 'ATEML');

-- System templates of the mail domain.
INSERT INTO t_template (template_id, domain_id, service_type, system_type, template_type, title, use_flag, delete_flag) VALUES
	('TMPL0000000371', 'NODE0000000037', 'SVQNA', 'TYSYS', 'TNOTIFY', 'Your question was received', 'Y', 'N'),
	('TMPL0000000372', 'NODE0000000037', 'SVQNA', 'TYSYS', 'TANSWER', 'Answer to your question', 'Y', 'N'),
	('TMPL0000000373', 'NODE0000000037', 'SVQNA', 'TYSYS', 'TMOBILE', 'Answer', 'Y', 'N'),
	('TMPL0000000374', 'NODE0000000037', 'SVQNA', 'TYSYS', 'TEXTERN', 'Question for you', 'Y', 'N'),
	('TMPL0000000375', 'NODE0000000037', 'SVQNA', 'TYSYS', 'TMONITR', 'Questions waiting for routing', 'Y', 'N'),
	('TMPL0000000376', 'NODE0000000037', 'SVQNA', 'TYSYS', 'TALARM', 'A question waits for you', 'Y', 'N');

INSERT INTO t_template_contents (template_id, contents_seq, domain_id, contents) VALUES
	('TMPL0000000371', 0, 'NODE0000000037', '<p>Dear [%Qna_CustomerName%],</p><p>we received your question "[%Process_QuestionTitle%]" ([%Qna_Id%]) and will answer soon.</p>'),
	('TMPL0000000372', 0, 'NODE0000000037', '<p>Dear [%Qna_CustomerName%],</p><p>[%Process_AnswerContents%]</p><p>[%Account_Name%]</p><hr><p>Your question of [%Process_QuestionDate%]:</p><p>[%Process_QuestionContents%]</p><ENOMIX_CUSTOMER_AFTER><p>Please tell us how we did: [%Qna_Smtp_Survey_Url%]</p></ENOMIX_CUSTOMER_AFTER>'),
	('TMPL0000000373', 0, 'NODE0000000037', '[%Process_AnswerContents%]'),
	('TMPL0000000374', 0, 'NODE0000000037', '<p>Please answer question [%Qna_Id%] "[%Process_QuestionTitle%]":</p><p>[%Process_QuestionContents%]</p><p>Draft answer:</p><p>[%Process_AnswerContents%]</p>'),
	('TMPL0000000375', 0, 'NODE0000000037', '<p>Questions waiting for routing: [%Monitor_NotRoute_Count%]</p><p>The first since: [%Monitor_NotRoute_FirstTime%]</p>'),
	('TMPL0000000376', 0, 'NODE0000000037', '<p>[%Account_Name%], question [%Qna_Id%] "[%Process_QuestionTitle%]" waits for your answer.</p>');

-- Settings of the mail domain: SMTP and POP3 point at GreenMail on this machine's loopback (README);
-- the domain's own box (NODE0000000037) files its mail under node NODE0000000038.
INSERT INTO t_env_value (target_id, env_id, env_value, updated_by, updated_date) VALUES
	('NODE0000000037', 'COM_DOMAIN_LOCALE', '113', 'admin', '20000101000000'),
	('NODE0000000037', 'QNA_POP3_RECEIVE_PERIOD', '1', 'admin', '20000101000000'),
	('NODE0000000037', 'QNA_POP3_RECEIVE_COUNT', '100', 'admin', '20000101000000'),
	('NODE0000000037', 'QNA_POP3_MESSAGE_MAX_SIZE', '10', 'admin', '20000101000000'),
	('NODE0000000037', 'QNA_POP3_SSL_USE_FLAG', 'N', 'admin', '20000101000000'),
	('NODE0000000037', 'QNA_POP3_DELETE_FLAG', 'N', 'admin', '20000101000000'),
	('NODE0000000037', 'QNA_POP3_PREV_ACCOUNT_FLAG', 'Y', 'admin', '20000101000000'),
	('NODE0000000037', 'QNA_POP3_IP', '127.0.0.1', 'admin', '20000101000000'),
	('NODE0000000037', 'QNA_POP3_PORT', '3110', 'admin', '20000101000000'),
	('NODE0000000037', 'QNA_POP3_USER', 'qna@mail.local', 'admin', '20000101000000'),
	('NODE0000000037', 'QNA_POP3_PASSWORD', 'qna', 'admin', '20000101000000'),
	('NODE0000000037', 'QNA_POP3_NODE_ID', 'NODE0000000038', 'admin', '20000101000000'),
	('NODE0000000037', 'QNA_SMTP_SEND_PERIOD', '1', 'admin', '20000101000000'),
	('NODE0000000037', 'QNA_SMTP_SEND_COUNT', '100', 'admin', '20000101000000'),
	('NODE0000000037', 'QNA_SMTP_IP', '127.0.0.1', 'admin', '20000101000000'),
	('NODE0000000037', 'QNA_SMTP_PORT', '3025', 'admin', '20000101000000'),
	('NODE0000000037', 'QNA_SMTP_AUTHORITY_USE_FLAG', 'N', 'admin', '20000101000000'),
	('NODE0000000037', 'QNA_SMTP_SSL_USE_FLAG', 'N', 'admin', '20000101000000'),
	('NODE0000000037', 'QNA_SMTP_EMAIL', 'qna@mail.local', 'admin', '20000101000000'),
	('NODE0000000037', 'QNA_SMTP_SENDER_NAME', 'Customer service', 'admin', '20000101000000'),
	('NODE0000000037', 'QNA_SMTP_USER', 'qna@mail.local', 'admin', '20000101000000'),
	('NODE0000000037', 'QNA_SMTP_PASSWORD', 'qna', 'admin', '20000101000000'),
	('NODE0000000037', 'QNA_MONITORING_MAIL_SEND_FLAG', 'Y', 'admin', '20000101000000'),
	('NODE0000000037', 'QNA_MONITORING_MAIL_SEND_TYPE', 'PERIOD', 'admin', '20000101000000'),
	('NODE0000000037', 'QNA_MONITORING_MAIL_SEND_PERIOD', '1', 'admin', '20000101000000'),
	('NODE0000000037', 'QNA_MONITORING_MAIL_SEND_TIME', '9', 'admin', '20000101000000');

-- Chat domain NODE0000000050 and its chat node NODE0000000051 (helper "chat"; settings in 15-chat.sql):
-- nodes, the surveys the node uses before and after a chat, and the system templates the chat commands send.
INSERT INTO t_node (node_id, parent_id, domain_id, node_name, node_type, sort_order, use_flag, delete_flag) VALUES
	('NODE0000000050', NULL, 'NODE0000000050', 'Chat domain', 'DNODE', 3, 'Y', 'N'),
	('NODE0000000051', 'NODE0000000050', 'NODE0000000050', 'Chat inquiries', 'NODE', 1, 'Y', 'N');

INSERT INTO t_node_service (node_id, service_type) VALUES
	('NODE0000000050', 'SVCHI'),
	('NODE0000000050', 'SVCHT'),
	('NODE0000000051', 'SVCHI');

INSERT INTO t_node_survey_rel (node_id, service_type, survey_type, survey_id, start_date, end_date) VALUES
	('NODE0000000051', 'SVCHT', 'CUSBE', 'SURV0000000050', '20000101000000', '29991231235959'),
	('NODE0000000051', 'SVCHT', 'CUSAF', 'SURV0000000051', '20000101000000', '29991231235959'),
	('NODE0000000051', 'SVCHT', 'SYSTM', 'SURV0000000052', '20000101000000', '29991231235959');

INSERT INTO t_template (template_id, domain_id, service_type, system_type, template_type, title, use_flag, delete_flag) VALUES
	('TMPL0000000501', 'NODE0000000050', 'SVCHT', 'TYSYS', 'TACCWAT', 'Waiting for an agent', 'Y', 'N'),
	('TMPL0000000502', 'NODE0000000050', 'SVCHT', 'TYSYS', 'TACCEPT', 'Agent joined', 'Y', 'N'),
	('TMPL0000000503', 'NODE0000000050', 'SVCHT', 'TYSYS', 'TACCEND', 'Agent ended the chat', 'Y', 'N'),
	('TMPL0000000504', 'NODE0000000050', 'SVCHT', 'TYSYS', 'TCUSEND', 'Customer left', 'Y', 'N'),
	('TMPL0000000505', 'NODE0000000050', 'SVCHT', 'TYSYS', 'TREJECT', 'No agent took the chat', 'Y', 'N'),
	('TMPL0000000506', 'NODE0000000050', 'SVCHT', 'TYSYS', 'TFRCEND', 'Chat stopped', 'Y', 'N'),
	('TMPL0000000507', 'NODE0000000050', 'SVCHT', 'TYSYS', 'TNETEND', 'Customer connection lost', 'Y', 'N'),
	('TMPL0000000508', 'NODE0000000050', 'SVCHT', 'TYSYS', 'TERREND', 'Agent connection lost', 'Y', 'N'),
	('TMPL0000000509', 'NODE0000000050', 'SVCHT', 'TYSYS', 'TTIMEOV', 'No messages for a while', 'Y', 'N'),
	('TMPL0000000510', 'NODE0000000050', 'SVCHT', 'TYSYS', 'TROUTMS', 'Still looking for an agent', 'Y', 'N'),
	('TMPL0000000511', 'NODE0000000050', 'SVCHT', 'TYSYS', 'TFORWAD', 'Chat forwarded', 'Y', 'N'),
	('TMPL0000000512', 'NODE0000000050', 'SVCHT', 'TYSYS', 'TFWDEND', 'Forward accepted', 'Y', 'N'),
	('TMPL0000000513', 'NODE0000000050', 'SVCHT', 'TYSYS', 'TFWDFAL', 'Forward refused', 'Y', 'N'),
	('TMPL0000000514', 'NODE0000000050', 'SVCHT', 'TYSYS', 'TFWDCCL', 'Forward taken back', 'Y', 'N');

INSERT INTO t_template_contents (template_id, contents_seq, domain_id, contents) VALUES
	('TMPL0000000501', 0, 'NODE0000000050', 'Please wait, an agent will be with you shortly ([%Chat_WaitCount%] waiting, about [%Chat_WaitTime%] min.).'),
	('TMPL0000000502', 0, 'NODE0000000050', '[%Account_Name%] is now chatting with you.'),
	('TMPL0000000503', 0, 'NODE0000000050', '[%Account_Name%] has ended the chat. Thank you.'),
	('TMPL0000000504', 0, 'NODE0000000050', '[%Chat_CustomerNickname%] has left the chat.'),
	('TMPL0000000505', 0, 'NODE0000000050', 'Sorry, no agent could take your chat. Please try again later.'),
	('TMPL0000000506', 0, 'NODE0000000050', 'The chat was stopped.'),
	('TMPL0000000507', 0, 'NODE0000000050', 'The connection to [%Chat_CustomerNickname%] was lost; the chat has ended.'),
	('TMPL0000000508', 0, 'NODE0000000050', 'The connection to the agent was lost; the chat has ended.'),
	('TMPL0000000509', 0, 'NODE0000000050', 'No messages for a while: the chat will end soon.'),
	('TMPL0000000510', 0, 'NODE0000000050', 'We are still looking for an agent for you, please wait.'),
	('TMPL0000000511', 0, 'NODE0000000050', '[%Account_Name%] asks you to take over a chat.'),
	('TMPL0000000512', 0, 'NODE0000000050', 'Your chat was handed to [%Account_Name%].'),
	('TMPL0000000513', 0, 'NODE0000000050', 'The forward was refused; [%Account_Name%] stays with you.'),
	('TMPL0000000514', 0, 'NODE0000000050', 'The forward was taken back; [%Account_Name%] stays with you.');
