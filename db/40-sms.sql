-- SMS: mobile data of Q&As, history sends, and the tables shared with the SMS gateway agents (Infobank, KT, SK).
-- The gateway tables carry the agents' own names; the agents write and read them as the comments say.

CREATE TABLE t_mo_extension (
	qna_id varchar(20) NOT NULL,
	tran_pr int NOT NULL DEFAULT 0,
	tran_net varchar(20),
	tran_monum varchar(20),
	tran_apndnum varchar(20),
	tran_rsltdate varchar(14),
	wap_flag char(1),
	mms_flag char(1),
	auth_status varchar(10),
	auth_request_time varchar(14),
	auth_confirm_time varchar(14),
	auth_message varchar(200),
	sync_status varchar(10),
	phone_height int NOT NULL DEFAULT 0,
	phone_width int NOT NULL DEFAULT 0,
	support_media varchar(200),
	created_date varchar(14),
	PRIMARY KEY (qna_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_mobile_history (
	mobile_id int NOT NULL,
	action_result varchar(10),
	PRIMARY KEY (mobile_id)
) DEFAULT CHARSET=utf8mb4;

-- Infobank: received SMS/MMS (agent writes; we set tran_etc1 FETCH01/FETCH02 and tran_etc2 = qna id).
-- tran_type 0/3 SMS, 5/10 MMS (parts in em_mmofile_info, files below EMMA_HOME).
CREATE TABLE em_mo_tran (
	tran_pr int NOT NULL AUTO_INCREMENT,
	tran_phone varchar(20),
	tran_monum varchar(20),
	tran_apndnum varchar(20),
	tran_type int NOT NULL DEFAULT 0,
	tran_net varchar(10),
	tran_subject varchar(200),
	tran_msg varchar(4000),
	tran_reportdate datetime,
	tran_etc1 varchar(20),
	tran_etc2 varchar(50),
	PRIMARY KEY (tran_pr),
	KEY ix_em_mo_tran_monum (tran_monum, tran_etc1)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE em_mmofile_info (
	tran_pr int NOT NULL,
	file_type varchar(20),
	file_name varchar(200),
	file_path varchar(300),
	file_size bigint NOT NULL DEFAULT 0,
	KEY ix_em_mmofile_info (tran_pr)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE em_file_info (
	file_seq int NOT NULL,
	file_type varchar(20),
	file_name varchar(200),
	file_path varchar(300),
	file_size bigint NOT NULL DEFAULT 0,
	PRIMARY KEY (file_seq)
) DEFAULT CHARSET=utf8mb4;

-- Infobank: SMS to send (we write status 1; agent writes tran_rslt "0" = sent and tran_rsltdate).
CREATE TABLE em_tran (
	tran_pr int NOT NULL AUTO_INCREMENT,
	tran_phone varchar(20),
	tran_callback varchar(20),
	tran_status char(1),
	tran_date datetime,
	tran_msg varchar(255),
	tran_etc1 varchar(20),
	tran_etc2 varchar(50),
	tran_rslt varchar(4),
	tran_rsltdate datetime,
	PRIMARY KEY (tran_pr),
	KEY ix_em_tran_etc1 (tran_etc1, tran_date)
) DEFAULT CHARSET=utf8mb4;

-- Infobank: MMS/LMS to send, with its receivers (agent writes em_client_info.tran_rslt "S100" = sent, tran_rsltdate).
CREATE TABLE em_mmt_tran (
	tran_pr int NOT NULL AUTO_INCREMENT,
	file_seq int NOT NULL DEFAULT 0,
	tran_callback varchar(20),
	tran_status char(1),
	tran_date datetime,
	tran_subject varchar(200),
	tran_msg varchar(4000),
	tran_count int NOT NULL DEFAULT 0,
	tran_etc1 varchar(20),
	tran_etc2 varchar(50),
	PRIMARY KEY (tran_pr),
	KEY ix_em_mmt_tran_etc1 (tran_etc1, tran_date)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE em_client_info (
	tran_pr int NOT NULL,
	tran_seq int NOT NULL,
	tran_phone varchar(20),
	tran_msgtype varchar(4),
	tran_rslt varchar(10),
	tran_rsltdate datetime,
	PRIMARY KEY (tran_pr, tran_seq)
) DEFAULT CHARSET=utf8mb4;

-- KT: received SMS (agent writes, one table a month: column month; we set read_flag 1/2).
CREATE TABLE v_sms_hist_rv (
	msg_key int NOT NULL AUTO_INCREMENT,
	month int NOT NULL,
	caller_no varchar(20),
	callee_no varchar(20),
	callback_no varchar(20),
	msg_type int NOT NULL DEFAULT 0,
	sms_msg varchar(200),
	in_time varchar(14),
	rv_sect_name varchar(20),
	read_flag int NOT NULL DEFAULT 0,
	PRIMARY KEY (msg_key),
	KEY ix_v_sms_hist_rv (callee_no, read_flag)
) DEFAULT CHARSET=utf8mb4;

-- KT: SMS and LMS to send (we write proc_sts -1; agent sends and moves the row to the month's history).
CREATE TABLE t_sms_sd (
	msg_key int NOT NULL AUTO_INCREMENT,
	callee_no varchar(20),
	callback_no varchar(20),
	sms_msg varchar(200),
	service_code varchar(10),
	save_time varchar(14),
	send_time varchar(14),
	proc_sts int NOT NULL DEFAULT 0,
	order_flag int NOT NULL DEFAULT 0,
	user_var varchar(50),
	user_int int NOT NULL DEFAULT 0,
	PRIMARY KEY (msg_key)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_lms_sd (
	msg_key int NOT NULL AUTO_INCREMENT,
	callee_no varchar(20),
	callback_no varchar(20),
	subject varchar(200),
	lms_msg varchar(4000),
	service_code varchar(10),
	save_time varchar(14),
	send_time varchar(14),
	proc_sts int NOT NULL DEFAULT 0,
	order_flag int NOT NULL DEFAULT 0,
	user_var varchar(50),
	user_int int NOT NULL DEFAULT 0,
	PRIMARY KEY (msg_key)
) DEFAULT CHARSET=utf8mb4;

-- KT: sent SMS and LMS (agent writes, one table a month: column month; proc_result 0 = sent; we set user_int 1/2).
CREATE TABLE v_sms_hist_sd (
	msg_key int NOT NULL AUTO_INCREMENT,
	month int NOT NULL,
	callee_no varchar(20),
	callback_no varchar(20),
	send_time varchar(14),
	result_time varchar(14),
	proc_result int NOT NULL DEFAULT 0,
	user_var varchar(50),
	user_int int NOT NULL DEFAULT 0,
	PRIMARY KEY (msg_key),
	KEY ix_v_sms_hist_sd (user_int, send_time)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE v_lms_hist_sd (
	msg_key int NOT NULL AUTO_INCREMENT,
	month int NOT NULL,
	callee_no varchar(20),
	callback_no varchar(20),
	send_time varchar(14),
	result_time varchar(14),
	proc_result int NOT NULL DEFAULT 0,
	user_var varchar(50),
	user_int int NOT NULL DEFAULT 0,
	PRIMARY KEY (msg_key),
	KEY ix_v_lms_hist_sd (user_int, send_time)
) DEFAULT CHARSET=utf8mb4;

-- SK: received SMS (agent writes; we set read_flag 1/2).
CREATE TABLE skb_sms_receiver (
	msg_key int NOT NULL AUTO_INCREMENT,
	calling_number varchar(20),
	called_number varchar(20),
	callback_number varchar(20),
	message varchar(200),
	in_time varchar(14),
	read_flag int NOT NULL DEFAULT 0,
	PRIMARY KEY (msg_key),
	KEY ix_skb_sms_receiver (called_number, read_flag)
) DEFAULT CHARSET=utf8mb4;

-- SK: SMS to send and their results (we write proc_sts 0; agent writes send_time, proc_result 1 = sent, result_time;
-- we set user_int 1/2).
CREATE TABLE skb_sms_sender (
	msg_key int NOT NULL AUTO_INCREMENT,
	called_number varchar(20),
	calling_number varchar(20),
	callback_number varchar(20),
	message varchar(200),
	save_time varchar(14),
	send_time varchar(14),
	proc_sts int NOT NULL DEFAULT 0,
	proc_result int NOT NULL DEFAULT 0,
	result_time varchar(14),
	user_var varchar(50),
	user_int int NOT NULL DEFAULT 0,
	PRIMARY KEY (msg_key),
	KEY ix_skb_sms_sender (user_int, save_time)
) DEFAULT CHARSET=utf8mb4;

-- The scheduler runs the mobile fetch (per domain with mobile nodes, vendor MO_RECEIVE_VENDOR) and both result syncs.
UPDATE t_schedule_job SET use_flag = 'Y' WHERE job_id IN ('JOBS0000000004', 'JOBS0000000010', 'JOBS0000000011');

-- Answers on the mobile channel go out by SMS.
INSERT INTO t_channel_action_rel (channel_id, execute_type) VALUES
	('CHNL0000000013', 'ATMOB');

-- SMS inquiries: NODE0000000040 of the default domain (TestDriveMobileFetcher) takes the messages sent to 15880001;
-- the mail inquiries node NODE0000000038 of the mail domain (which also sends the answers) those sent to 15880037.
INSERT INTO t_node (node_id, parent_id, domain_id, node_name, node_type, sort_order, use_flag, delete_flag) VALUES
	('NODE0000000040', 'NODE0000000001', 'NODE0000000001', 'SMS inquiries', 'NODE', 1, 'Y', 'N');

INSERT INTO t_node_service (node_id, service_type) VALUES
	('NODE0000000040', 'SVQNA');

INSERT INTO t_env_value (target_id, env_id, env_value, updated_by, updated_date) VALUES
	('NODE0000000001', 'QNA_MOBILE_RECEIVE_PERIOD', '1', 'admin', '20000101000000'),
	('NODE0000000001', 'QNA_MOBILE_RECEIVE_COUNT', '30', 'admin', '20000101000000'),
	('NODE0000000001', 'QNA_MOBILE_PREV_ACCOUNT_FLAG', 'Y', 'admin', '20000101000000'),
	('NODE0000000001', 'QNA_MOBILE_SPLIT_COUNT', '5', 'admin', '20000101000000'),
	('NODE0000000001', 'QNA_MOBILE_SEND_NO', '15880001', 'admin', '20000101000000'),
	('NODE0000000001', 'QNA_MOBILE_MMS_ANSWER_TITLE', 'Answer', 'admin', '20000101000000'),
	('NODE0000000040', 'QNA_MOBILE_RECEIVE_NO', '15880001', 'admin', '20000101000000'),
	('NODE0000000037', 'QNA_MOBILE_RECEIVE_PERIOD', '1', 'admin', '20000101000000'),
	('NODE0000000037', 'QNA_MOBILE_RECEIVE_COUNT', '30', 'admin', '20000101000000'),
	('NODE0000000037', 'QNA_MOBILE_PREV_ACCOUNT_FLAG', 'Y', 'admin', '20000101000000'),
	('NODE0000000037', 'QNA_MOBILE_SPLIT_COUNT', '5', 'admin', '20000101000000'),
	('NODE0000000037', 'QNA_MOBILE_SEND_NO', '15880037', 'admin', '20000101000000'),
	('NODE0000000037', 'QNA_MOBILE_MMS_ANSWER_TITLE', 'Answer', 'admin', '20000101000000'),
	('NODE0000000038', 'QNA_MOBILE_RECEIVE_NO', '15880037', 'admin', '20000101000000'),
	('NODE0000000001', 'COM_ENCRYPT_FILED_LIST', 'CUSTOMER_ID=N;CUSTOMER_NAME=N;CUSTOMER_MAIL=N;CUSTOMER_NO=N;CUSTOMER_TEL=N', 'admin', '20000101000000'),
	('NODE0000000037', 'COM_ENCRYPT_FILED_LIST', 'CUSTOMER_ID=N;CUSTOMER_NAME=N;CUSTOMER_MAIL=N;CUSTOMER_NO=N;CUSTOMER_TEL=N', 'admin', '20000101000000');
