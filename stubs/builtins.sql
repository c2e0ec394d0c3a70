-- Stand-in DBMaker built-ins (not part of the driver), loaded into dbsample by setup.sh:
-- getsysinfo(text) and the SYSTEM.SYSTABLE catalog view, answered from PostgreSQL's own settings.
set client_min_messages = warning;

create or replace function getsysinfo(item text) returns text language sql stable as $$
  select case upper(item)
    -- character set of the client side
    when 'CLILCODE' then current_setting('client_encoding')
    -- DBMaker's numeric code of the database character set: 10 is UTF-8
    when 'LCODE' then case current_setting('server_encoding') when 'UTF8' then '10' else '0' end
    -- language of the error messages: the session's dbmaker.errlcode if set,
    -- else the server's, e.g. 'en' from lc_messages 'en_US.UTF-8'
    when 'ERRLCODE' then coalesce(nullif(current_setting('dbmaker.errlcode', true), ''),
                                  lower(substring(current_setting('lc_messages') from '^[A-Za-z]+')))
  end
$$;

create schema if not exists system;
create or replace view system.systable as
  select table_schema::text as table_owner, table_name::text as table_name,
         table_type::text as table_type
  from information_schema.tables;
