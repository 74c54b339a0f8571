CREATE TABLE zk_info (_id INTEGER PRIMARY KEY, iid INTEGER, tid INTEGER, title TEXT, url TEXT, subtitle TEXT, time TEXT);
CREATE TABLE zk_content (_id INTEGER PRIMARY KEY, iid INTEGER, content TEXT);
CREATE TABLE zk_favorite (_id INTEGER PRIMARY KEY, iid INTEGER, tid INTEGER);
CREATE TABLE zk_course_msubject (_id INTEGER PRIMARY KEY, msid TEXT, title TEXT, edutype TEXT, edusid TEXT);
CREATE TABLE zk_course_mteacher (_id INTEGER PRIMARY KEY, mtid TEXT, msid TEXT, name TEXT, title TEXT, pic TEXT, memo TEXT);
CREATE TABLE zk_course_mclass (_id INTEGER PRIMARY KEY, mcid TEXT, msid TEXT, name TEXT, price TEXT);
CREATE TABLE zk_course_mclass_content (_id INTEGER PRIMARY KEY, conid TEXT, mcid TEXT, title TEXT, content TEXT);
CREATE TABLE zk_course_cware (_id INTEGER PRIMARY KEY, cwareid TEXT, edusid TEXT, cwid TEXT, cwareurl TEXT, name TEXT);
CREATE TABLE zk_course_video (_id INTEGER PRIMARY KEY, videoid TEXT, cwareid TEXT, name TEXT, videourl TEXT, audiourl TEXT);
