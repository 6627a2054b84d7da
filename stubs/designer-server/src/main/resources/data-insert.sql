-- Survey messages of the seeded languages (English complete, Spanish partly translated).
INSERT INTO language_message (language_id, message_name, message_text) VALUES
    (1, 'NEXT_BUTTON', 'Next'),
    (1, 'BACK_BUTTON', 'Back'),
    (1, 'DONT_KNOW', 'Don''t know'),
    (1, 'REFUSED', 'Refused'),
    (1, 'END_OF_SURVEY', 'Thank you for taking part in this survey.'),
    (2, 'NEXT_BUTTON', 'Siguiente'),
    (2, 'BACK_BUTTON', 'Atrás');
