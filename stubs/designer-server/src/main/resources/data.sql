-- Seed of the Designer stand-in server: users, a cohort in the EXTERNAL zone with one round, the
-- languages, and instrument 1's languages, runtime mode and privileges. The designer objects of
-- instrument 1 (sections, questions, picks, ...) are in seed-objects.json.

-- designer/designer: system super user; translator/translator: instrument-level privileges only.
INSERT INTO designer_user (user_name, password, super_user, external_user) VALUES
    ('designer', 'designer', TRUE, FALSE),
    ('translator', 'translator', FALSE, FALSE);

INSERT INTO instrument_privilege (user_name, instrument_id, privilege_level) VALUES
    ('translator', 1, 'TRANSLATE_ONLY');

INSERT INTO language_privilege (user_name, instrument_id, language_id, privilege_level) VALUES
    ('translator', 1, 1, 'READ_ONLY'),
    ('translator', 1, 2, 'WRITE');

INSERT INTO cohort (cohort_name, zone, cohort_html) VALUES
    ('Demo Cohort', 'EXTERNAL', '<html><body><h2>Demo Cohort</h2><p>Seed cohort of the stand-in server.</p></body></html>');

INSERT INTO cohort_owner (cohort_name, user_name) VALUES ('Demo Cohort', 'designer');

INSERT INTO survey_round (cohort_name, round_name, round_html) VALUES
    ('Demo Cohort', 'Round 1', '<html>
  <head>
    
  </head>
  <body>
    <h3>
      Round 1
    </h3>
    <p>
      First round of the demo cohort.
    </p>
  </body>
</html>');

INSERT INTO zone_sid (zone, surv_sid, surv_ext_live, surv_ext_arc, surv_ext_proc, surv_int_live) VALUES
    ('EXTERNAL', 'SURVEXT', 'SURVEXT_LIVE', 'SURVEXT_ARC', 'SURVEXT_PROC', 'SURVINT_LIVE'),
    ('QUEX', 'QUEX', 'QUEX_LIVE', 'QUEX_ARC', 'QUEX_PROC', 'QUEX_INT_LIVE');

INSERT INTO language (language_id, language_text, language_name_code, language_country_code, language_text_translated) VALUES
    (1, 'English', 'en', 'US', 'English'),
    (2, 'Spanish', 'es', 'US', 'Español');

INSERT INTO instrument_language (instrument_id, language_id, seq) VALUES (1, 1, 1), (1, 2, 2);

INSERT INTO instrument_mode (instrument_id, mode_name, zone) VALUES (1, 'TEST', 'EXTERNAL');
