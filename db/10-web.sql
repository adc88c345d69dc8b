-- Web application: accounts, login sessions, load balancing and the notifier's notices.

CREATE TABLE t_account (
	account_id varchar(30) NOT NULL,
	account_name varchar(100),
	password varchar(200),
	email varchar(200),
	role_id varchar(30),
	work_status varchar(5) NOT NULL DEFAULT 'NNNNN',
	lock_flag char(1) NOT NULL DEFAULT 'N',
	delete_flag char(1) NOT NULL DEFAULT 'N',
	photo_filename varchar(200),
	updated_date varchar(14),
	PRIMARY KEY (account_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_account_property_value (
	account_id varchar(30) NOT NULL,
	account_property_id varchar(30) NOT NULL,
	value varchar(1000),
	PRIMARY KEY (account_id, account_property_id)
) DEFAULT CHARSET=utf8mb4;

-- written by the main web application at login; module_type is the service (SVQNA, SVCHT, ...)
CREATE TABLE t_login_session (
	session_id varchar(100) NOT NULL,
	account_id varchar(30) NOT NULL,
	role_id varchar(30),
	module_type varchar(10),
	created_date varchar(14),
	PRIMARY KEY (session_id),
	KEY ix_login_session_account (account_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_load_balancing (
	lb_id varchar(100) NOT NULL,
	server_id varchar(30) NOT NULL,
	job_class varchar(200) NOT NULL,
	job_param varchar(1000),
	job_status varchar(5) NOT NULL,
	created_date varchar(14),
	updated_date varchar(14),
	PRIMARY KEY (lb_id),
	KEY ix_load_balancing_server (server_id, job_status)
) DEFAULT CHARSET=utf8mb4;

-- notices of the main web application, counted by the notifier
CREATE TABLE t_notice (
	notice_id varchar(30) NOT NULL,
	title varchar(500),
	contents text,
	delete_flag char(1) NOT NULL DEFAULT 'N',
	created_by varchar(30),
	created_date varchar(14),
	PRIMARY KEY (notice_id)
) DEFAULT CHARSET=utf8mb4;
