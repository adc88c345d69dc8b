-- Visitor monitoring: visits, page navigation, monitoring pages, reach pages, web push and
-- auto ad history, chat images, interface pages and work time (helper "monitor").

CREATE TABLE t_monitoring (
	monitoring_id varchar(64) NOT NULL,
	session_id varchar(128),
	chat_id varchar(20),
	process_seq int DEFAULT 0,
	page_navigation_id int DEFAULT 0,
	monitoring_flag varchar(5),
	outbound_accept_flag char(1),
	webpush_accept_flag char(1),
	customer_id varchar(255),
	customer_name varchar(255),
	customer_email varchar(255),
	customer_tel varchar(255),
	customer_no varchar(255),
	customer_ip varchar(64),
	input_keyword varchar(255),
	input_path varchar(255),
	connect_date varchar(14),
	disconnect_date varchar(14),
	updated_date varchar(14),
	PRIMARY KEY (monitoring_id),
	KEY ix_monitoring_session (session_id),
	KEY ix_monitoring_chat (chat_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_page_navigation (
	page_navigation_id int NOT NULL,
	monitoring_id varchar(64),
	domain_id varchar(20),
	node_id varchar(20),
	url varchar(700),
	title varchar(255),
	connect_date varchar(14),
	disconnect_date varchar(14),
	duration_time int DEFAULT 0,
	PRIMARY KEY (page_navigation_id),
	KEY ix_page_navigation_monitoring (monitoring_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_monitoring_page (
	page_id varchar(20) NOT NULL,
	domain_id varchar(20),
	url varchar(700),
	title varchar(255),
	online_image_path varchar(255),
	offline_image_path varchar(255),
	PRIMARY KEY (page_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_rule (
	rule_id varchar(20) NOT NULL,
	domain_id varchar(20),
	node_id varchar(20),
	use_flag char(1) DEFAULT 'Y',
	PRIMARY KEY (rule_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_rule_when (
	rule_id varchar(20) NOT NULL,
	when_seq int NOT NULL,
	when_type varchar(20),
	when_value varchar(1000),
	PRIMARY KEY (rule_id, when_seq)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_reach_page (
	reach_page_id varchar(20) NOT NULL,
	url varchar(700),
	PRIMARY KEY (reach_page_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_reach_page_log (
	reach_page_id varchar(20),
	chat_id varchar(20),
	account_id varchar(20),
	created_date varchar(14)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_webpush_history (
	webpush_history_id int NOT NULL AUTO_INCREMENT,
	monitoring_id varchar(64),
	url varchar(700),
	read_status varchar(5),
	updated_date varchar(14),
	PRIMARY KEY (webpush_history_id),
	KEY ix_webpush_history_monitoring (monitoring_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_auto_ad_history (
	auto_ad_history_id int NOT NULL AUTO_INCREMENT,
	monitoring_id varchar(64),
	chat_image_id varchar(20),
	read_status varchar(5),
	updated_date varchar(14),
	PRIMARY KEY (auto_ad_history_id),
	KEY ix_auto_ad_history_monitoring (monitoring_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_chat_image (
	chat_image_id varchar(20) NOT NULL,
	url varchar(700),
	PRIMARY KEY (chat_image_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_chat_image_file (
	chat_image_id varchar(20) NOT NULL,
	accept_image_path varchar(255),
	reject_image_path varchar(255),
	PRIMARY KEY (chat_image_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_interface_page (
	interface_page_id varchar(20) NOT NULL,
	domain_id varchar(20),
	link_url varchar(700),
	url_call_type varchar(5),
	PRIMARY KEY (interface_page_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_interface_page_param (
	interface_page_id varchar(20) NOT NULL,
	param_seq int NOT NULL,
	param_name varchar(100),
	param_value varchar(1000),
	PRIMARY KEY (interface_page_id, param_seq)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_work_time (
	domain_id varchar(20) NOT NULL,
	service_type varchar(5) NOT NULL,
	week_day varchar(5) NOT NULL,
	from_time varchar(4),
	to_time varchar(4),
	PRIMARY KEY (domain_id, service_type, week_day)
) DEFAULT CHARSET=utf8mb4;

-- Files of the monitor (js/basic.js, pushpage/confirm.jsp, images/*.GIF) are read from DIR_CHAT_WEBAPPS/monitor:
-- the web application's own folder, relative to the folder the server starts in (the repository).
INSERT INTO t_config_property (service_id, property_id, value) VALUES
	('CHAT', 'DIR_CHAT_WEBAPPS', 'src/main/webapp');

-- Changes of the monitoring pages reload their button images (CheckServlet.sendImagePageId).
INSERT INTO t_system_status (domain_id, service_type, status_id, status_type, status_value) VALUES
	('ALL', 'SVCOM', 'MONITORING_PAGE_LAST_UPDATE', 'LAST_UPDATE', '20000101000000');

-- The visitor (system) survey of the chat domain NODE0000000050: a visit of its node NODE0000000051 stores the
-- request's customer_* fields (encrypted as COM_ENCRYPT_FILED_LIST says) and the answer of each item whose
-- target_field is a request parameter; the node relation is in 30-mail.sql.
INSERT INTO t_survey (survey_id, domain_id, service_type, survey_type, title, use_flag, delete_flag) VALUES
	('SURV0000000052', 'NODE0000000050', 'SVCHT', 'SYSTM', 'Visitor', 'Y', 'N');

INSERT INTO t_survey_item (survey_item_id, survey_id, item_seq, title, answer_type, input_type, codeset_id, mapping_id, target_field) VALUES
	('ITEM0000000521', 'SURV0000000052', 1, 'Product seen', 'TEXTS', NULL, NULL, 'MAPPINGNOTHING', 'product');
