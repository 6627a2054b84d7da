-- The instruments' media files (MediaController): media_type is the client's code A (audio),
-- I (image) or V (video); media_name is unique per instrument and type; content holds the
-- uploaded bytes, file_path the path the file was uploaded from.
CREATE TABLE media (
    instrument_id INT NOT NULL,
    media_id      INT NOT NULL,
    media_type    VARCHAR(1) NOT NULL,
    media_name    VARCHAR(400) NOT NULL,
    file_path     VARCHAR(2000),
    content       BLOB NOT NULL,
    PRIMARY KEY (instrument_id, media_id),
    UNIQUE (instrument_id, media_type, media_name)
);
