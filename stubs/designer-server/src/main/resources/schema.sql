-- Store of the Designer stand-in server (in-memory H2). Designer objects are JSON rows; the rest
-- are plain tables. Column names are read by Store and Sessions.

CREATE TABLE designer_user (
    user_name     VARCHAR(100) PRIMARY KEY,
    password      VARCHAR(200) NOT NULL,
    super_user    BOOLEAN DEFAULT FALSE NOT NULL,
    external_user BOOLEAN DEFAULT FALSE NOT NULL
);

CREATE TABLE user_session (
    session_id     VARCHAR(64) PRIMARY KEY,
    security_token VARCHAR(64) NOT NULL,
    user_name      VARCHAR(100) NOT NULL,
    client         VARCHAR(20),
    login_at       TIMESTAMP NOT NULL,
    expires_at     TIMESTAMP NOT NULL
);

-- privilege_level: a PrivilegeLevel name (READ_ONLY, TRANSLATE_ONLY, DOC_ONLY, FULL, INSTRUMENT_SUPER)
CREATE TABLE instrument_privilege (
    user_name       VARCHAR(100) NOT NULL,
    instrument_id   INT NOT NULL,
    privilege_level VARCHAR(30) NOT NULL,
    PRIMARY KEY (user_name, instrument_id)
);

-- privilege_level: a TranslatorPrivilegeLevel name (NONE, READ_ONLY, WRITE)
CREATE TABLE language_privilege (
    user_name       VARCHAR(100) NOT NULL,
    instrument_id   INT NOT NULL,
    language_id     INT NOT NULL,
    privilege_level VARCHAR(30) NOT NULL,
    PRIMARY KEY (user_name, instrument_id, language_id)
);

-- zone: a DesignerZone name
CREATE TABLE cohort (
    cohort_name VARCHAR(100) PRIMARY KEY,
    zone        VARCHAR(20) NOT NULL,
    cohort_html CLOB
);

CREATE TABLE cohort_owner (
    cohort_name VARCHAR(100) NOT NULL,
    user_name   VARCHAR(100) NOT NULL,
    PRIMARY KEY (cohort_name, user_name)
);

CREATE TABLE survey_round (
    cohort_name VARCHAR(100) NOT NULL,
    round_name  VARCHAR(100) NOT NULL,
    round_html  CLOB,
    PRIMARY KEY (cohort_name, round_name)
);

CREATE TABLE zone_sid (
    zone          VARCHAR(20) PRIMARY KEY,
    surv_sid      VARCHAR(100),
    surv_ext_live VARCHAR(100),
    surv_ext_arc  VARCHAR(100),
    surv_ext_proc VARCHAR(100),
    surv_int_live VARCHAR(100)
);

CREATE TABLE language (
    language_id              INT PRIMARY KEY,
    language_text            VARCHAR(100) NOT NULL,
    language_name_code       VARCHAR(10),
    language_country_code    VARCHAR(10),
    language_text_translated VARCHAR(100)
);

-- seq orders an instrument's languages; the lowest is the primary language.
CREATE TABLE instrument_language (
    instrument_id INT NOT NULL,
    language_id   INT NOT NULL,
    seq           INT NOT NULL,
    PRIMARY KEY (instrument_id, language_id)
);

CREATE TABLE instrument_mode (
    instrument_id INT NOT NULL,
    mode_name     VARCHAR(50) NOT NULL,
    zone          VARCHAR(20),
    PRIMARY KEY (instrument_id, mode_name)
);

-- One designer object as JSON. object_type is the lower-dashed class name (question-data,
-- section-data, ...); object_id its id (qNum for questions), object_name its name; parent_id the
-- section or roster of a question; seq its order (sectionSeq, qOrder). instrument-data rows have
-- instrument_id = object_id = the instrument id.
CREATE TABLE designer_object (
    instrument_id INT NOT NULL,
    object_type   VARCHAR(60) NOT NULL,
    object_id     INT NOT NULL,
    object_name   VARCHAR(200),
    parent_id     INT DEFAULT 0 NOT NULL,
    seq           DOUBLE PRECISION DEFAULT 0 NOT NULL,
    json          CLOB NOT NULL,
    PRIMARY KEY (instrument_id, object_type, object_id)
);
