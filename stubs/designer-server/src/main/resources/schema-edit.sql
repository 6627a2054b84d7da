-- Editing records (issue 6): who saved which object when, read by UpdateInfoClient.getUpdateInfo.
CREATE TABLE object_update (
    instrument_id INT NOT NULL,
    object_type   VARCHAR(60) NOT NULL,
    object_id     INT NOT NULL,
    user_name     VARCHAR(100) NOT NULL,
    updated_at    TIMESTAMP NOT NULL
);
