-- Saved SQL queries of Create/Run Queries (QueryController). user_name NULL: a common query,
-- offered to every user; otherwise the personal query of that user.
CREATE TABLE saved_query (
    query_id    INT AUTO_INCREMENT PRIMARY KEY,
    user_name   VARCHAR(100),
    description VARCHAR(400) NOT NULL,
    sql_text    CLOB NOT NULL
);
