-- Seed of the update history: how instrument 1 came to be.
INSERT INTO update_history (instrument_id, update_time, user_name, update_action, table_name, description) VALUES
    (1, TIMESTAMP '2024-03-04 09:15:00', 'designer', 'INSERT', 'QUESTION', 'CONSENT added'),
    (1, TIMESTAMP '2024-03-04 09:20:00', 'designer', 'INSERT', 'QUESTION', 'AGE added'),
    (1, TIMESTAMP '2024-03-05 14:02:00', 'translator', 'UPDATE', 'TEXT', 'CONSENT Spanish text');
