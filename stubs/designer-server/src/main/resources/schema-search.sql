-- Update history of the instruments, read by the Updates search (SearchController): one row per
-- save or replace. update_action: an action of the search window (UPDATE, REPLACE, INSERT, ...);
-- table_name: the designer table changed (QUESTION, DOCUMENTATION, PICK, ...).
CREATE TABLE update_history (
    id            INT AUTO_INCREMENT PRIMARY KEY,
    instrument_id INT NOT NULL,
    update_time   TIMESTAMP NOT NULL,
    user_name     VARCHAR(100) NOT NULL,
    update_action VARCHAR(30) NOT NULL,
    table_name    VARCHAR(30) NOT NULL,
    description   VARCHAR(1000)
);
