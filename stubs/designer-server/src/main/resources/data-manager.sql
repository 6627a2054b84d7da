-- Seed of the survey-manager area: two infosheets of Demo Survey's TEST mode, and the addresses of
-- the survey, simulator, report and data applications (outside hosts, not reachable here). The
-- simulator's internal address asks for its query to be encrypted (requestedSession=...).

INSERT INTO info_sheet (instrument_id, mode_name, case_id, json) VALUES
    (1, 'TEST', '1001', '{"caseId":"1001","infoMode":"TEST","infoSymbolRecordList":[{"symbolName":"FNAME","type":"TEXT","value":"Ann"},{"symbolName":"AGE","type":"INTEGER","value":"34"}],"infoRosterRecordList":[{"rname":"HHROSTER","fieldName":"NAME","index":1,"type":"TEXT","value":"Bob"}],"infoArrayRecordList":[{"arrayName":"INCOME","index1":1,"index2":0,"index3":0,"type":"DOUBLE","value":"1200.5"}]}'),
    (1, 'TEST', '1002', '{"caseId":"1002","infoMode":"TEST","infoSymbolRecordList":[{"symbolName":"FNAME","type":"TEXT","value":"Carl"}],"infoRosterRecordList":[],"infoArrayRecordList":[]}');

INSERT INTO zone_application_url (application, zone, internal_flag, url_string, encryption_flag) VALUES
    ('Survey Links', 'EXTERNAL', TRUE, 'https://apps.example/WebSurvey/login?loginType=${LOGIN_TYPE}&instrumentMode=${INFO_MODE}&instrumentID=${DESIGNER_INST_ID}', FALSE),
    ('Survey Links', 'EXTERNAL', FALSE, 'https://survey.example/WebSurvey/login?loginType=${LOGIN_TYPE}&instrumentMode=${INFO_MODE}&instrumentID=${DESIGNER_INST_ID}', FALSE),
    ('Simulate Cases', 'EXTERNAL', TRUE, 'https://apps.example/WebSurvey/simulator?instrumentID=${DESIGNER_INST_ID}&instrumentMode=${INFO_MODE}&caseID=${CASEID}&count=${NUMBER_OF_CASES}&server=${SERVER}', TRUE),
    ('Survey Reports', 'EXTERNAL', TRUE, 'https://apps.example/SuiteReports/index?instrumentID=${DESIGNER_INST_ID}&server=${SERVER}&user=${USER}', FALSE),
    ('Survey Reports', 'EXTERNAL', FALSE, 'https://survey.example/SuiteReports/index?instrumentID=${DESIGNER_INST_ID}&server=${SERVER}&user=${USER}', FALSE),
    ('Debug Case', 'EXTERNAL', TRUE, 'https://apps.example/SuiteReports/debug?instrumentID=${DESIGNER_INST_ID}&instrumentMode=${INFO_MODE}&caseID=${CASEID}&server=${SERVER}', FALSE),
    ('Debug Case', 'EXTERNAL', FALSE, 'https://survey.example/SuiteReports/debug?instrumentID=${DESIGNER_INST_ID}&instrumentMode=${INFO_MODE}&caseID=${CASEID}&server=${SERVER}', FALSE),
    ('Mock Report', 'EXTERNAL', TRUE, 'https://apps.example/SuiteReports/mock?instrumentID=${DESIGNER_INST_ID}&instrumentMode=${INFO_MODE}&caseID=${CASEID}&excludePicks=${EXCLUDE_PICKS}&server=${SERVER}', FALSE),
    ('Mock Report', 'EXTERNAL', FALSE, 'https://survey.example/SuiteReports/mock?instrumentID=${DESIGNER_INST_ID}&instrumentMode=${INFO_MODE}&caseID=${CASEID}&excludePicks=${EXCLUDE_PICKS}&server=${SERVER}', FALSE),
    ('Investigator', 'EXTERNAL', FALSE, 'https://data.example/investigator/${DESIGNER_GROUP}/start?instrumentID=${DESIGNER_INST_ID}', FALSE);

-- Demo Survey's interviewer-grid settings (InstrumentAuthenticate, saved like any designer object).
INSERT INTO designer_object (instrument_id, object_type, object_id, object_name, parent_id, seq, json) VALUES
    (1, 'instrument-authenticate', 0, NULL, 0, 0, '{"instrumentId":1,"userIdAction":"match","interviewerIdAction":"match","internal":true,"headers":{"USERID":"Case ID","ALTUSERID":"Alt ID","RESPONDENT":"Respondent","DATE_OPENED":"Opened","DATE_CLOSED":"Closed","MISC1":"Note"},"displayFlags":{"USERID":true,"ALTUSERID":false,"RESPONDENT":true,"DATE_OPENED":true,"DATE_CLOSED":false,"MISC1":false}}');
