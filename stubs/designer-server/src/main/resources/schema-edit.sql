-- Editing records (issue 6): the display schemes the instrument editor offers, and the update
-- history of saved records (who saved which object when), read by UpdateInfoClient.getUpdateInfo.
CREATE TABLE IF NOT EXISTS display_scheme (
    scheme_name VARCHAR(100) PRIMARY KEY,
    json        CLOB
);

CREATE TABLE update_history (
    instrument_id INT NOT NULL,
    object_type   VARCHAR(60) NOT NULL,
    object_id     INT NOT NULL,
    user_name     VARCHAR(100) NOT NULL,
    updated_at    TIMESTAMP NOT NULL
);
