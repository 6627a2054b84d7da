-- Survey-manager area of the stand-in (Test Survey, Go Live with Survey, Access Data): exported
-- infosheets, what has been exported and when, runtime-mode passwords, interviewers, and the
-- application addresses survey links are built from. Read and written by InfoController,
-- UpdateInfoController, SuperController and DataController.

-- An infosheet (InfoData as JSON) of a runtime mode as exported to the LIVE or REPOSITORY server
-- (a SurveyPhase name), copied from the designer's own (TESTING) infosheets in info_sheet.
CREATE TABLE exported_infosheet (
    instrument_id INT NOT NULL,
    server        VARCHAR(20) NOT NULL,
    mode_name     VARCHAR(50) NOT NULL,
    case_id       VARCHAR(100) NOT NULL,
    json          CLOB NOT NULL,
    PRIMARY KEY (instrument_id, server, mode_name, case_id)
);

-- The instrument as last exported to LIVE or REPOSITORY: its instrument-data and survey-login
-- settings (InstrumentAuthenticate) as JSON, and when.
CREATE TABLE instrument_export (
    instrument_id INT NOT NULL,
    server        VARCHAR(20) NOT NULL,
    instrument    CLOB,
    authenticate  CLOB,
    exported_at   TIMESTAMP NOT NULL,
    PRIMARY KEY (instrument_id, server)
);

-- The runtime modes the exported instrument has on that server.
CREATE TABLE export_mode (
    instrument_id INT NOT NULL,
    server        VARCHAR(20) NOT NULL,
    mode_name     VARCHAR(50) NOT NULL,
    PRIMARY KEY (instrument_id, server, mode_name)
);

-- When a runtime mode's infosheets (all, or some) were last exported to a server.
CREATE TABLE infosheet_export (
    instrument_id INT NOT NULL,
    server        VARCHAR(20) NOT NULL,
    mode_name     VARCHAR(50) NOT NULL,
    exported_at   TIMESTAMP NOT NULL,
    PRIMARY KEY (instrument_id, server, mode_name)
);

-- Runtime-mode (encryption) password, internal (testing) and external (live) apart.
CREATE TABLE mode_password (
    instrument_id INT NOT NULL,
    mode_name     VARCHAR(50) NOT NULL,
    internal_flag BOOLEAN NOT NULL,
    password      VARCHAR(200) NOT NULL,
    PRIMARY KEY (instrument_id, mode_name, internal_flag)
);

-- Interviewer IDs of a runtime mode; seq keeps the order they were sent in.
CREATE TABLE interviewer (
    instrument_id        INT NOT NULL,
    mode_name            VARCHAR(50) NOT NULL,
    internal_flag        BOOLEAN NOT NULL,
    repository_flag      BOOLEAN NOT NULL,
    seq                  INT NOT NULL,
    interviewer_name     VARCHAR(30) NOT NULL,
    case_assign_info_id  INT NOT NULL,
    group_id             VARCHAR(100),
    PRIMARY KEY (instrument_id, mode_name, internal_flag, repository_flag, interviewer_name)
);

-- When the internal survey tables of an instrument were set up (create-tables).
CREATE TABLE survey_tables (
    instrument_id INT PRIMARY KEY,
    created_at    TIMESTAMP NOT NULL
);

-- Address of an outside application (ZoneApplicationUrl) by name, zone and internal flag; its
-- ${...} placeholders are filled by the client (LinkBuilder, InvestigatorPanel).
CREATE TABLE zone_application_url (
    application     VARCHAR(50) NOT NULL,
    zone            VARCHAR(20) NOT NULL,
    internal_flag   BOOLEAN NOT NULL,
    url_string      VARCHAR(1000) NOT NULL,
    encryption_flag BOOLEAN DEFAULT FALSE NOT NULL,
    PRIMARY KEY (application, zone, internal_flag)
);
