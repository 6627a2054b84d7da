-- Editing records: a second instrument "Edit Survey" in its own
-- round, whose records the editing tests change (so instrument 1 stays as seeded).
INSERT INTO survey_round (cohort_name, round_name, round_html) VALUES
    ('Demo Cohort', 'Edit Round', '<html><body><p>Round of the editing tests.</p></body></html>');

INSERT INTO instrument_language (instrument_id, language_id, seq) VALUES (2, 1, 1), (2, 2, 2);

INSERT INTO instrument_mode (instrument_id, mode_name, zone) VALUES (2, 'TEST', 'EXTERNAL');

INSERT INTO designer_object (instrument_id, object_type, object_id, object_name, parent_id, seq, json) VALUES
(2, 'instrument-data', 2, 'Edit Survey', 0, 0, '{"instrumentId":2,"instrumentName":"Edit Survey","cohortName":"Demo Cohort","roundName":"Edit Round","instrumentHtml":"<p>Edit Survey</p>","surveyTitle":"Edit Survey","firstQName":"E_NAME","displayScheme":"default","webFirstLangId":1,"langEnabledSet":[1,2]}'),
(2, 'section-data', 1, 'Edit Section', 0, 1, '{"sectionId":1,"sectionSeq":1,"sectionNameMap":{"1":{"html":"Edit Section","plain":"Edit Section"},"2":{"html":"Sección","plain":"Sección"}}}'),
(2, 'question-data', 1, 'E_NAME', 1, 1, '{"instrumentId":2,"qnum":1,"qname":"E_NAME","qorder":1,"qtype":"TEXT","sectionId":1,"text":{"textEntryMap":{"1":{"textHtml":"Your name?","textPlain":"Your name?"}}},"qdesignData":{"displayQText":true,"defaultNext":"E_AGE","mask":"A80"},"qdocData":{"qnum":1,"docQName":"E_NAME","year":"2024","investigatorFlag":3,"qdocRecordList":[{"security":"Public"}]}}'),
(2, 'question-data', 2, 'E_AGE', 1, 2, '{"instrumentId":2,"qnum":2,"qname":"E_AGE","qorder":2,"qtype":"NUMERIC","sectionId":1,"text":{"textEntryMap":{"1":{"textHtml":"Your age?","textPlain":"Your age?"}}},"qdesignData":{"displayQText":true,"mask":"999999","minMaxValue":{"minMaxFlag":true,"hardMin":"0","hardMax":"120"}},"qdocData":{"qnum":2,"docQName":"E_AGE","year":"2024","investigatorFlag":3,"qdocRecordList":[{"security":"Public"}]}}'),
(2, 'question-data', 5, 'E_CALC', 1, 3, '{"instrumentId":2,"qnum":5,"qname":"E_CALC","qorder":3,"qtype":"INTERNAL_FUNCTION","sectionId":1,"text":{"textEntryMap":{"1":{"textHtml":"AGE2 = {E_AGE} * 2","textPlain":"AGE2 = {E_AGE} * 2"}}},"qdesignData":{"displayQText":true,"endDisplay":true,"mask":"999999"},"qdocData":{"qnum":5,"docQName":"E_CALC","investigatorFlag":3,"qdocRecordList":[{"security":"Public"}]}}'),
(2, 'roster-name-data', 1, 'E_ROSTER', 0, 0, '{"rosterId":1,"rosterName":"E_ROSTER","rosterHeader":"Household","rosterDescription":"Household members"}'),
(2, 'question-data', 3, 'E_R_FIRST', 1, 1, '{"instrumentId":2,"qnum":3,"qname":"E_R_FIRST","qorder":1,"qtype":"TEXT","rosterQuestionFlag":true,"rosterId":1,"text":{"textEntryMap":{"1":{"textHtml":"First name","textPlain":"First name"}}},"rosterQDesignData":{"rosterFieldSeq":1,"mask":"A80"},"qdocData":{"qnum":3,"docQName":"E_ROSTER_E_R_FIRST","investigatorFlag":3,"qdocRecordList":[{"security":"Public"}]}}'),
(2, 'question-data', 4, 'E_R_SECOND', 1, 2, '{"instrumentId":2,"qnum":4,"qname":"E_R_SECOND","qorder":2,"qtype":"NUMERIC","rosterQuestionFlag":true,"rosterId":1,"text":{"textEntryMap":{"1":{"textHtml":"Age","textPlain":"Age"}}},"rosterQDesignData":{"rosterFieldSeq":2,"mask":"999999","minMaxValue":{"minMaxFlag":true,"hardMin":"0","hardMax":"120"}},"qdocData":{"qnum":4,"docQName":"E_ROSTER_E_R_SECOND","investigatorFlag":3,"qdocRecordList":[{"security":"Public"}]}}'),
(2, 'pick-data', 1, 'E_PICK', 0, 0, '{"pickId":1,"pickName":"E_PICK","pickDescription":"Edit pick","pickRecordList":[{"pickSeq":1,"pickValue":1,"pickTextMap":{"1":{"html":"One","plain":"One"}}},{"pickSeq":2,"pickValue":2,"pickTextMap":{"1":{"html":"Two","plain":"Two"}}}]}'),
(2, 'range-data', 1, 'E_RANGE', 0, 0, '{"rangeId":1,"rangeName":"E_RANGE","rangeDescription":"Edit range","rangeRecordList":[{"rangeSeq":1,"rangeLowVal":0,"rangeHighVal":9,"rangeText":"Low"}]}'),
(2, 'help-data', 1, 'E_HELP', 0, 0, '{"helpId":1,"helpName":"E_HELP","helpTextMap":{"1":{"html":"Help text","plain":"Help text"}}}'),
(2, 'symbol-doc-data', 1, 'E_SYMBOL', 0, 0, '{"symbolName":"E_SYMBOL","symbolArchivistNote":"Note","symbolCodeBookSub":"Sub"}'),
(2, 'aoi-folder-data', 0, NULL, 0, 0, '{"interestDataList":[{"areaId":1,"areaName":"Health"}],"questionCountList":[0]}'),
(2, 'user-guide-folder-data', 0, NULL, 0, 0, '{"userGuideDataList":[{"guideId":1,"guideText":"Edit guide","guideLink":"https://example.org/edit","guideType":false}]}'),
(2, 'symbol-media-folder-data', 0, NULL, 0, 0, '{"symbolMediaDataLangMap":{}}');
