-- Admin area seed: two more users without privileges (one internal, one external) to add in the
-- privilege dialogs, the translator's read privilege on instrument 1's TEST infosheets, and the
-- display schemes ("default" is read-only in the client).
INSERT INTO designer_user (user_name, password, super_user, external_user) VALUES
    ('editor', 'editor', FALSE, FALSE),
    ('partner', 'partner', FALSE, TRUE);

INSERT INTO info_privilege (user_name, instrument_id, instrument_mode, privilege_level) VALUES
    ('translator', 1, 'TEST', 'INFO_PRIV_READ');

INSERT INTO display_scheme VALUES
    ('default', 'Arial', '+0', '000000', '000000', '0000FF', '808080', 'FFFFFF', 'FF0000', 'C0C0C0',
     'F0F0F0', '800080', '0000FF', '008000', '800000'),
    ('Large Print', 'Dialog', '+2', '000000', '000000', '000080', '808080', 'FFFFE0', 'FF0000', 'A0A0A0',
     'E0E0E0', '800080', '0000FF', '008000', '800000');
