-- The diagnostic tests of each type; the list offered is the list run.
INSERT INTO diagnostic_test (diag_id, diag_type, description) VALUES
    (1, 'REGULAR', 'Question names a pick list that does not exist'),
    (2, 'REGULAR', 'Question names a help that does not exist'),
    (3, 'REGULAR', 'Default next question does not exist'),
    (4, 'REGULAR', 'Jump goes to a question that does not exist'),
    (5, 'REGULAR', 'Roster question names a roster that does not exist'),
    (6, 'REGULAR', 'Hard minimum is greater than hard maximum'),
    (11, 'DOCUMENTATION', 'Question names a range that does not exist'),
    (12, 'DOCUMENTATION', 'Question has no documentation year'),
    (13, 'DOCUMENTATION', 'Question has no documentation question name'),
    (21, 'TRANSLATION', 'Question text missing in a language of the instrument'),
    (22, 'TRANSLATION', 'Pick text missing in a language of the instrument'),
    (23, 'TRANSLATION', 'Help text missing in a language of the instrument'),
    (24, 'TRANSLATION', 'Section name missing in a language of the instrument'),
    (31, 'UNREACHABLE', 'Unreachable questions'),
    (41, 'INFOSHEET', 'Wrong Infosheet data format');
