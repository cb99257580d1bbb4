drop table if exists region;
drop table if exists regionVersion;
drop table if exists school;
drop table if exists schoolVersion;
