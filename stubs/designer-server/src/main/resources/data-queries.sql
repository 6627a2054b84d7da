-- Common saved queries; the instrument chosen in the window is @instrumentId.
INSERT INTO saved_query (user_name, description, sql_text) VALUES
    (NULL, 'Questions in tree order', 'SELECT object_id AS qnum, object_name AS qname FROM designer_object WHERE instrument_id = @instrumentId AND object_type = ''question-data'' ORDER BY seq'),
    (NULL, 'Number of records by type', 'SELECT object_type, COUNT(*) AS records FROM designer_object WHERE instrument_id = @instrumentId GROUP BY object_type ORDER BY object_type'),
    (NULL, 'Languages of the instrument', 'SELECT l.language_id, l.language_text FROM instrument_language il JOIN language l ON l.language_id = il.language_id WHERE il.instrument_id = @instrumentId ORDER BY il.seq');
