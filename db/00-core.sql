-- Core: scheduler, system status, config property, env value, key creation, keep-table archive.

CREATE TABLE t_schedule_job (
	job_id varchar(20) NOT NULL,
	job_name varchar(200),
	job_type varchar(10),
	system_type varchar(10),
	interface_type varchar(10),
	class_path varchar(300),
	trigger_type varchar(10),
	job_time varchar(100),
	status_id varchar(100),
	use_flag char(1) DEFAULT 'Y',
	start_date varchar(14),
	end_date varchar(14),
	last_executed_date varchar(14),
	last_result_flag char(1),
	updated_by varchar(50),
	updated_date varchar(14),
	PRIMARY KEY (job_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_schedule_log (
	log_seq bigint NOT NULL AUTO_INCREMENT,
	job_id varchar(20),
	message text,
	error_message text,
	result_flag char(1),
	created_date varchar(14),
	PRIMARY KEY (log_seq),
	KEY ix_schedule_log_job (job_id, created_date)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_schedule_db_info (
	job_id varchar(20) NOT NULL,
	query_type varchar(10),
	query text,
	extern_db_use_flag char(1) DEFAULT 'N',
	io_flag char(1),
	insert_query text,
	db_type varchar(20),
	db_driver_class_name varchar(200),
	db_url varchar(500),
	db_username varchar(100),
	db_password varchar(100),
	PRIMARY KEY (job_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_system_status (
	domain_id varchar(20) NOT NULL,
	service_type varchar(10) NOT NULL,
	status_id varchar(100) NOT NULL,
	status_type varchar(20) NOT NULL,
	status_value varchar(100),
	PRIMARY KEY (domain_id, service_type, status_id, status_type)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_schedule_keep_table (
	schedule_id varchar(20) NOT NULL,
	table_name varchar(100),
	backup_table_name varchar(100),
	column_list text,
	date_column_name varchar(100),
	date_column_format varchar(20),
	keep_where varchar(1000),
	schedule_time varchar(100),
	keep_period int,
	keep_period_unit char(1),
	delete_period int,
	delete_period_unit char(1),
	use_flag char(1) DEFAULT 'Y',
	PRIMARY KEY (schedule_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_config_property (
	service_id varchar(20) NOT NULL,
	property_id varchar(100) NOT NULL,
	value varchar(1000),
	PRIMARY KEY (service_id, property_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_env (
	env_id varchar(100) NOT NULL,
	menu_id varchar(50),
	sub_menu_id varchar(50),
	PRIMARY KEY (env_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_env_value (
	target_id varchar(20) NOT NULL,
	env_id varchar(100) NOT NULL,
	env_value text,
	updated_by varchar(50),
	updated_date varchar(14),
	PRIMARY KEY (target_id, env_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_key_creation (
	key_head varchar(10) NOT NULL,
	key_no bigint NOT NULL DEFAULT 0,
	PRIMARY KEY (key_head)
) DEFAULT CHARSET=utf8mb4;

-- Next key of a head: the head plus the next number, zero-padded to v_key_length digits
-- (QNAS + 10 -> QNAS0000000001).
DELIMITER $$
CREATE FUNCTION f_next_key(v_key_head varchar(10), v_key_length int) RETURNS varchar(40)
	NOT DETERMINISTIC MODIFIES SQL DATA
BEGIN
	DECLARE v_no bigint;
	INSERT INTO t_key_creation (key_head, key_no) VALUES (v_key_head, 1)
		ON DUPLICATE KEY UPDATE key_no = key_no + 1;
	SELECT key_no INTO v_no FROM t_key_creation WHERE key_head = v_key_head;
	RETURN CONCAT(v_key_head, LPAD(v_no, v_key_length, '0'));
END$$

-- KeyCreation.selectNextKey: the key comes back in the OUT parameter v_key_id.
CREATE PROCEDURE sp_key_creation(IN v_key_head varchar(10), IN v_key_length int, OUT v_key_id varchar(40))
BEGIN
	SET v_key_id = f_next_key(v_key_head, v_key_length);
END$$
DELIMITER ;

-- Status values read at start and watched for changes.
INSERT INTO t_system_status (domain_id, service_type, status_id, status_type, status_value) VALUES
	('ALL', 'SVCOM', 'ENV_VALUE_LAST_UPDATE', 'LAST_UPDATE', '20000101000000'),
	('ALL', 'SVCOM', 'CONFIG_PROPERTY_LAST_UPDATE', 'LAST_UPDATE', '20000101000000');

-- Settings of the services (ChatConfig); the addresses are those of home/conf/base.properties.
INSERT INTO t_config_property (service_id, property_id, value) VALUES
	('COMMON', 'URL_WEBAPPS', 'http://127.0.0.1:8081'),
	('COMMON', 'ATTACH_DOWNLOAD_URL', '/attach/download.ex'),
	('CHAT', 'URL_CHAT_WEBAPPS', 'http://127.0.0.1:8080/enomix');

-- Jobs of the scheduler: one row per job class. Rows of areas that are not set up yet are off (USE_FLAG N).
-- TYDOM rows name a register class whose entries carry cron periods, so their trigger is CRON.
INSERT INTO t_schedule_job (job_id, job_name, job_type, system_type, interface_type, class_path, trigger_type, job_time, status_id, use_flag, start_date, end_date, updated_by, updated_date) VALUES
	('JOBS0000000001', 'Mail fetcher', 'TYDOM', 'TYSYS', 'CLASS', 'spectra.ee.modules.mail.service.MailFetcherRegister', 'CRON', NULL, 'ENV_VALUE_LAST_UPDATE', 'Y', NULL, NULL, 'admin', '20000101000000'),
	('JOBS0000000002', 'Mail sender', 'TYDOM', 'TYSYS', 'CLASS', 'spectra.ee.modules.mail.service.MailSenderRegister', 'CRON', NULL, 'ENV_VALUE_LAST_UPDATE', 'Y', NULL, NULL, 'admin', '20000101000000'),
	('JOBS0000000003', 'Monitoring mail sender', 'TYDOM', 'TYSYS', 'CLASS', 'spectra.ee.modules.mail.service.MonitorMailSenderRegister', 'CRON', NULL, 'ENV_VALUE_LAST_UPDATE', 'Y', NULL, NULL, 'admin', '20000101000000'),
	('JOBS0000000004', 'Mobile fetcher', 'TYDOM', 'TYSYS', 'CLASS', 'spectra.ee.modules.mobile.service.MobileFetcherRegister', 'CRON', NULL, 'ENV_VALUE_LAST_UPDATE', 'N', NULL, NULL, 'admin', '20000101000000'),
	('JOBS0000000005', 'Top N batch', 'TYDOM', 'TYSYS', 'CLASS', 'spectra.ee.modules.report.service.TopnBatch', 'CRON', NULL, 'ENV_VALUE_LAST_UPDATE', 'Y', NULL, NULL, 'admin', '20000101000000'),
	('JOBS0000000006', 'Keep table archive', 'TYDOM', 'TYSYS', 'CLASS', 'spectra.ee.modules.common.service.ScheduleKeepTableBatch', 'CRON', NULL, NULL, 'Y', NULL, NULL, 'admin', '20000101000000'),
	('JOBS0000000007', 'Log backup', 'TYCOM', 'TYUSR', 'CLASS', 'spectra.ee.modules.log.service.BackupLog', 'CRON', '0 10 0 * * ?', NULL, 'Y', NULL, NULL, 'admin', '20000101000000'),
	('JOBS0000000008', 'Report batch', 'TYCOM', 'TYUSR', 'CLASS', 'spectra.ee.modules.report.service.ReportBatchJobImpl', 'SIMPLE', '3600', NULL, 'Y', NULL, NULL, 'admin', '20000101000000'),
	('JOBS0000000009', 'Mail history sender', 'TYCOM', 'TYUSR', 'CLASS', 'spectra.ee.modules.mail.service.MailHistorySender', 'SIMPLE', '60', NULL, 'Y', NULL, NULL, 'admin', '20000101000000'),
	('JOBS0000000010', 'Mobile synchronizer', 'TYCOM', 'TYUSR', 'CLASS', 'spectra.ee.modules.mobile.service.MobileSynchronizer', 'SIMPLE', '60', NULL, 'N', NULL, NULL, 'admin', '20000101000000'),
	('JOBS0000000011', 'Mobile history synchronizer', 'TYCOM', 'TYUSR', 'CLASS', 'spectra.ee.modules.mobile.service.MobileHistorySynchronizer', 'SIMPLE', '60', NULL, 'N', NULL, NULL, 'admin', '20000101000000'),
	('JOBS0000000012', 'QnA route', 'TYCOM', 'TYUSR', 'CLASS', 'spectra.ee.modules.rule.service.QnaRouteScheduleJob', 'SIMPLE', '60', NULL, 'Y', NULL, NULL, 'admin', '20000101000000'),
	('JOBS0000000013', 'Chat cancel', 'TYCOM', 'TYUSR', 'CLASS', 'spectra.ee.modules.chat.chatserver.service.ChatCancelRunner', 'SIMPLE', '60', NULL, 'Y', NULL, NULL, 'admin', '20000101000000'),
	('JOBS0000000014', 'Monitoring updater', 'TYCOM', 'TYUSR', 'CLASS', 'spectra.ee.modules.chat.monitor.service.MonitoringUpdater', 'SIMPLE', '60', NULL, 'Y', NULL, NULL, 'admin', '20000101000000'),
	('JOBS0000000015', 'Search index', 'TYCOM', 'TYUSR', 'CLASS', 'spectra.ee.modules.search.service.SearchIndexJobImpl', 'CRON', '0 0 2 * * ?', NULL, 'Y', NULL, NULL, 'admin', '20000101000000'),
	('JOBS0000000036', 'Schedule log clean-up', 'TYCOM', 'TYUSR', 'QUERY', NULL, 'CRON', '0 30 0 * * ?', NULL, 'Y', NULL, NULL, 'admin', '20000101000000');

-- The QUERY row: schedule log rows from before yesterday go.
INSERT INTO t_schedule_db_info (job_id, query_type, query, extern_db_use_flag, io_flag, insert_query, db_type, db_driver_class_name, db_url, db_username, db_password) VALUES
	('JOBS0000000036', 'DELETE', 'DELETE FROM t_schedule_log WHERE created_date < ''[%ScriptVarYesterdayDate%]000000''', 'N', NULL, NULL, NULL, NULL, NULL, NULL, NULL);

INSERT INTO t_key_creation (key_head, key_no) VALUES ('JOBS', 36);
