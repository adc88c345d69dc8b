-- Search: the knowledge base (KB) that the search index and the database search read, the dictionaries,
-- the top keywords, and the search settings rows.

-- Knowledge documents (service_type SVKNW knowledge, SVFAQ FAQ), valid from from_valid_date to to_valid_date
-- (NULL: no bound); public_flag N: only its author finds it.
CREATE TABLE t_kb (
	kb_id varchar(20) NOT NULL,
	service_type varchar(10) NOT NULL,
	domain_id varchar(20) NOT NULL,
	node_id varchar(20),
	title varchar(500),
	public_flag char(1) NOT NULL DEFAULT 'Y',
	code varchar(50),
	hit_count int NOT NULL DEFAULT 0,
	attach_count int NOT NULL DEFAULT 0,
	from_valid_date varchar(14),
	to_valid_date varchar(14),
	delete_flag char(1) NOT NULL DEFAULT 'N',
	created_by varchar(30),
	created_date varchar(14),
	updated_by varchar(30),
	updated_date varchar(14),
	PRIMARY KEY (kb_id, service_type),
	KEY ix_kb_domain (domain_id, updated_date)
) DEFAULT CHARSET=utf8mb4;

-- Body of a document in pieces, joined in contents_seq order.
CREATE TABLE t_kb_contents (
	kb_id varchar(20) NOT NULL,
	service_type varchar(10) NOT NULL,
	contents_seq int NOT NULL,
	contents text,
	PRIMARY KEY (kb_id, service_type, contents_seq)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_kb_tag (
	kb_id varchar(20) NOT NULL,
	service_type varchar(10) NOT NULL,
	tag_seq int NOT NULL,
	tag varchar(200),
	PRIMARY KEY (kb_id, service_type, tag_seq)
) DEFAULT CHARSET=utf8mb4;

-- Option values of a document, indexed as OPTIONnn when SEARCH_OPTION_USE_FLAG is Y.
CREATE TABLE t_kb_option (
	kb_id varchar(20) NOT NULL,
	service_type varchar(10) NOT NULL,
	option01 varchar(500), option02 varchar(500), option03 varchar(500), option04 varchar(500), option05 varchar(500),
	option06 varchar(500), option07 varchar(500), option08 varchar(500), option09 varchar(500), option10 varchar(500),
	option11 varchar(500), option12 varchar(500), option13 varchar(500), option14 varchar(500), option15 varchar(500),
	option16 varchar(500), option17 varchar(500), option18 varchar(500), option19 varchar(500), option20 varchar(500),
	option21 varchar(500), option22 varchar(500), option23 varchar(500), option24 varchar(500), option25 varchar(500),
	option26 varchar(500), option27 varchar(500), option28 varchar(500), option29 varchar(500), option30 varchar(500),
	PRIMARY KEY (kb_id, service_type)
) DEFAULT CHARSET=utf8mb4;

-- Further nodes a document is shown under (its own node is t_kb.node_id).
CREATE TABLE t_node_kb_rel (
	node_id varchar(20) NOT NULL,
	kb_id varchar(20) NOT NULL,
	service_type varchar(10) NOT NULL,
	PRIMARY KEY (node_id, kb_id, service_type)
) DEFAULT CHARSET=utf8mb4;

-- User dictionary: words the analysis keeps whole (dic/coined_<volume>.txt).
CREATE TABLE t_dic_user (
	domain_id varchar(20) NOT NULL,
	word varchar(100) NOT NULL,
	PRIMARY KEY (domain_id, word)
) DEFAULT CHARSET=utf8mb4;

-- Synonym dictionary: a word and its synonyms split by commas (dic/synonym_<volume>.txt, one "word,synonym,..." a line).
CREATE TABLE t_dic_synonym (
	domain_id varchar(20) NOT NULL,
	word varchar(100) NOT NULL,
	synonym varchar(1000) NOT NULL,
	PRIMARY KEY (domain_id, word)
) DEFAULT CHARSET=utf8mb4;

-- Most searched keywords of a domain and service, counted by the report batch.
CREATE TABLE t_top_keyword (
	domain_id varchar(20) NOT NULL,
	service_type varchar(10) NOT NULL,
	keyword varchar(200) NOT NULL,
	keyword_count int NOT NULL DEFAULT 0,
	created_by varchar(30),
	created_date varchar(14),
	PRIMARY KEY (domain_id, service_type, keyword)
) DEFAULT CHARSET=utf8mb4;

-- Search settings of the default domain: its volume of the search server (v01 .. v10; home/search/conf holds
-- the scripts of v01), dictionary changed flag (Y: the next full index rebuilds Q&A and chat too, over the
-- last *_INDEXING_PERIOD months), Q&A and chat indexing on, and the sources of the auto keywords.
INSERT INTO t_env_value (target_id, env_id, env_value, updated_by, updated_date) VALUES
	('NODE0000000001', 'COM_SEARCH_VOLUME', 'v01', 'admin', '20000101000000'),
	('NODE0000000001', 'COM_DIC_UPDATED_FLAG', 'N', 'admin', '20000101000000'),
	('NODE0000000001', 'QNA_INDEXING_USE_FLAG', 'Y', 'admin', '20000101000000'),
	('NODE0000000001', 'QNA_INDEXING_PERIOD', '3', 'admin', '20000101000000'),
	('NODE0000000001', 'CHT_INDEXING_USE_FLAG', 'Y', 'admin', '20000101000000'),
	('NODE0000000001', 'CHT_INDEXING_PERIOD', '3', 'admin', '20000101000000'),
	('NODE0000000001', 'COM_AUTO_KWD_USERDIC_FLAG', 'Y', 'admin', '20000101000000'),
	('NODE0000000001', 'COM_AUTO_KWD_SYNONYMDIC_FLAG', 'Y', 'admin', '20000101000000'),
	('NODE0000000001', 'COM_AUTO_KWD_TOPKEYWORD_FLAG', 'Y', 'admin', '20000101000000'),
	('NODE0000000001', 'COM_AUTO_KWD_KBTAG_FLAG', 'Y', 'admin', '20000101000000'),
	('NODE0000000001', 'COM_AUTO_KWD_KBTITLE_FLAG', 'Y', 'admin', '20000101000000'),
	('NODE0000000001', 'COM_AUTO_KWD_KBCONTENTS_FLAG', 'N', 'admin', '20000101000000');
