create table if not exists region(id integer primary key, name text, parentId integer, anArea text, haveNode integer);
create table if not exists regionVersion(version real);
insert into regionVersion(version) select 0 where not exists (select 1 from regionVersion);
create table if not exists school(id integer primary key, name text, region integer);
create table if not exists schoolVersion(version real);
insert into schoolVersion(version) select 0 where not exists (select 1 from schoolVersion);
