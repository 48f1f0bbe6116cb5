create table jobs_user(user_id int primary key, user_name varchar(40))
