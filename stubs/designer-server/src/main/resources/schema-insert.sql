-- Tables of the create-record calls (InsertController, the infosheets of InfoController and the
-- survey messages of SuperController).

-- The survey's own texts (buttons, prompts) per language; a message name is known once any
-- language has it.
CREATE TABLE language_message (
    language_id  INT NOT NULL,
    message_name VARCHAR(100) NOT NULL,
    message_text VARCHAR(4000),
    PRIMARY KEY (language_id, message_name)
);

-- One infosheet (preloaded case) of a runtime mode, as InfoData JSON.
CREATE TABLE info_sheet (
    instrument_id INT NOT NULL,
    mode_name     VARCHAR(50) NOT NULL,
    case_id       VARCHAR(100) NOT NULL,
    json          CLOB NOT NULL,
    PRIMARY KEY (instrument_id, mode_name, case_id)
);
