-- Publish types of the six object types, each handed to the file publish handler
INSERT INTO CFCONFIG.PUBLISH_TYPE (NAME, DESCRIPTION, STEREOTYPE, ORDER) VALUES ('Party', 'Publish parties', 'party', 1);
INSERT INTO CFCONFIG.PUBLISH_TYPE (NAME, DESCRIPTION, STEREOTYPE, ORDER) VALUES ('Group', 'Publish groups', 'group', 2);
INSERT INTO CFCONFIG.PUBLISH_TYPE (NAME, DESCRIPTION, STEREOTYPE, ORDER) VALUES ('Account', 'Publish accounts', 'account', 3);
INSERT INTO CFCONFIG.PUBLISH_TYPE (NAME, DESCRIPTION, STEREOTYPE, ORDER) VALUES ('Transaction', 'Publish transactions', 'transaction', 4);
INSERT INTO CFCONFIG.PUBLISH_TYPE (NAME, DESCRIPTION, STEREOTYPE, ORDER) VALUES ('Event', 'Publish events', 'event', 5);
INSERT INTO CFCONFIG.PUBLISH_TYPE (NAME, DESCRIPTION, STEREOTYPE, ORDER) VALUES ('Physical object', 'Publish physical objects', 'physical_object', 6);
INSERT INTO CFCONFIG.PUBLISH (PUBLISH_TYPE_ID, NAME, DESCRIPTION, PUBLISH_TARGET, AUDIT, ENABLED) SELECT PUBLISH_TYPE_ID, 'File ' || STEREOTYPE, 'Writes published objects to files under the data folder', 'com.ibm.cf.publish.FilePublisher', 0, 1 FROM CFCONFIG.PUBLISH_TYPE;
