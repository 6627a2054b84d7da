-- Survey-manager cases (Manage Cases, Laptop Cases): the cases of an instrument's runtime mode on
-- the TESTING, LIVE or REPOSITORY server (a SurveyPhase name), as uploaded, moved, duplicated,
-- reset and unlocked through InfoController. Their infosheets stay in info_sheet (TESTING) and
-- exported_infosheet (LIVE, REPOSITORY).
CREATE TABLE survey_case (
    instrument_id INT NOT NULL,
    server        VARCHAR(20) NOT NULL,
    mode_name     VARCHAR(50) NOT NULL,
    case_id       VARCHAR(100) NOT NULL,
    status        VARCHAR(20) NOT NULL,          -- a CaseStatus name; ACTIVE = locked (in use)
    error_count   INT DEFAULT 0 NOT NULL,
    pp_status     VARCHAR(20) DEFAULT 'NOT_PROCESSED' NOT NULL,  -- a CaseStatusInfo.PPStatus name
    opened_at     BIGINT DEFAULT 0 NOT NULL,     -- epoch milliseconds, 0 = not yet
    closed_at     BIGINT DEFAULT 0 NOT NULL,
    orig_mode     VARCHAR(50),                   -- laptop cases: the mode the case was taken in
    uploaded_at   BIGINT DEFAULT 0 NOT NULL,
    written_at    BIGINT DEFAULT 0 NOT NULL,
    case_comment  VARCHAR(100000),
    data          VARCHAR(1000000) NOT NULL,                -- JSON {"userColumns":{...},"answers":{qName:value}}
    PRIMARY KEY (instrument_id, server, mode_name, case_id)
);
