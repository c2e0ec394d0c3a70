/*
 * Stand-in for DBMaker's CLI library libdmapi.so (not part of the driver).
 * Every CLI call resolves, through the link to libodbc, to unixODBC and on to psqlODBC.
 * This file defines only what differs from plain ODBC:
 * - SQLSetConnectAttr / SQLGetConnectAttr keep DBMaker's own connection attributes
 *   (1111, 1402, 1431, ...) per connection handle: a set passes through and its value is
 *   kept; where the ODBC driver rejects the attribute as unknown (HYC00, HY092) the set
 *   succeeds. A get passes through; where the driver rejects it, the kept value answers
 *   (0 if never set). StringLength tells the kind of value: SQL_NTS a string,
 *   SQL_LEN_BINARY_ATTR(n) n bytes, else an integer, with a positive StringLength as its
 *   sub-attribute; a get of an integer names its sub-attribute in the buffer's first int.
 * - SQLGetInfo(SQL_DBMS_VER) answers in the CLI's form ##.##.####.
 * - SQLForeignKeysW takes an empty name as no name, as the CLI does (getImportedKeys and
 *   getExportedKeys name the other table "").
 * - A parameter whose indicator is SQL_DEFAULT_PARAM at execution takes the column default,
 *   as in the CLI: SQLExecute runs the statement with DEFAULT in that marker's place, and the
 *   statement is prepared and bound as it was before its next use.
 * - SQLRowCount answers -1 after a SET statement, which changes no rows in the CLI.
 * - An executed statement with output parameters bound answers them in their buffers and
 *   leaves no cursor open, as in the CLI: SQLNumResultCols answers 0 for it, and its cursor
 *   is closed before the statement runs or is prepared again (so its diagnostics stay).
 * - SQL_ATTR_MAX_LENGTH n cuts what SQLGetData returns: n characters of a character column,
 *   n bytes of a binary one, without a truncation warning; 0 means no limit.
 * - SQLProcedureColumnsW takes "%" as the column pattern as no pattern (other patterns get no
 *   rows from psqlODBC).
 * Kept attributes and statements are forgotten when their handle is freed.
 */
#include <dlfcn.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sql.h>
#include <sqlext.h>

typedef SQLRETURN (*set_fn)(SQLHDBC, SQLINTEGER, SQLPOINTER, SQLINTEGER);
typedef SQLRETURN (*get_fn)(SQLHDBC, SQLINTEGER, SQLPOINTER, SQLINTEGER, SQLINTEGER *);
typedef SQLRETURN (*info_fn)(SQLHDBC, SQLUSMALLINT, SQLPOINTER, SQLSMALLINT, SQLSMALLINT *);
typedef SQLRETURN (*fk_fn)(SQLHSTMT, SQLWCHAR *, SQLSMALLINT, SQLWCHAR *, SQLSMALLINT, SQLWCHAR *,
                           SQLSMALLINT, SQLWCHAR *, SQLSMALLINT, SQLWCHAR *, SQLSMALLINT, SQLWCHAR *,
                           SQLSMALLINT);

struct kept {
    SQLHDBC hdbc;
    SQLINTEGER attr, sub;
    SQLLEN value;
    char *data;
    SQLINTEGER len;
    struct kept *next;
};

static struct kept *kept_list;
static pthread_mutex_t kept_lock = PTHREAD_MUTEX_INITIALIZER;

static void *odbc(const char *name)
{
    static void *lib;
    if (!lib)
        lib = dlopen("libodbc.so.2", RTLD_NOW | RTLD_GLOBAL);
    return lib ? dlsym(lib, name) : NULL;
}

/* true when the driver's last diagnostic says the attribute or info type is unknown */
static int unknown(SQLHDBC hdbc)
{
    SQLCHAR state[6] = "";
    SQLINTEGER native;
    SQLSMALLINT len;
    SQLRETURN (*diag)(SQLSMALLINT, SQLHANDLE, SQLSMALLINT, SQLCHAR *, SQLINTEGER *,
                      SQLCHAR *, SQLSMALLINT, SQLSMALLINT *) = odbc("SQLGetDiagRec");
    if (!SQL_SUCCEEDED(diag(SQL_HANDLE_DBC, hdbc, 1, state, &native, NULL, 0, &len)))
        return 0;
    return !strcmp((char *) state, "HYC00") || !strcmp((char *) state, "HY092");
}

static struct kept *find(SQLHDBC hdbc, SQLINTEGER attr, SQLINTEGER sub, int create)
{
    struct kept *k;
    for (k = kept_list; k; k = k->next)
        if (k->hdbc == hdbc && k->attr == attr && k->sub == sub)
            return k;
    if (!create)
        return NULL;
    k = calloc(1, sizeof *k);
    k->hdbc = hdbc;
    k->attr = attr;
    k->sub = sub;
    k->next = kept_list;
    kept_list = k;
    return k;
}

SQLRETURN SQL_API SQLSetConnectAttr(SQLHDBC hdbc, SQLINTEGER attr, SQLPOINTER value,
                                    SQLINTEGER length)
{
    SQLRETURN rc = ((set_fn) odbc("SQLSetConnectAttr"))(hdbc, attr, value, length);
    if (!SQL_SUCCEEDED(rc) && (rc != SQL_ERROR || !unknown(hdbc)))
        return rc;
    pthread_mutex_lock(&kept_lock);
    struct kept *k = find(hdbc, attr, length > 0 ? length : 0, 1);
    free(k->data);
    k->data = NULL;
    if (length == SQL_NTS) {
        k->data = strdup(value ? (char *) value : "");
        k->len = (SQLINTEGER) strlen(k->data);
    } else if (length <= SQL_LEN_BINARY_ATTR_OFFSET) {
        k->len = SQL_LEN_BINARY_ATTR(length);
        k->data = malloc(k->len + 1);
        memcpy(k->data, value, k->len);
    } else {
        k->value = (SQLLEN) value;
    }
    pthread_mutex_unlock(&kept_lock);
    return SQL_SUCCESS;
}

SQLRETURN SQL_API SQLGetConnectAttr(SQLHDBC hdbc, SQLINTEGER attr, SQLPOINTER value,
                                    SQLINTEGER buflen, SQLINTEGER *outlen)
{
    SQLINTEGER sub = (buflen == SQL_IS_INTEGER && value) ? *(SQLINTEGER *) value : 0;
    SQLRETURN rc = ((get_fn) odbc("SQLGetConnectAttr"))(hdbc, attr, value, buflen, outlen);
    if (rc != SQL_ERROR || !unknown(hdbc))
        return rc;
    pthread_mutex_lock(&kept_lock);
    struct kept *k = find(hdbc, attr, sub, 0);
    if (k && k->data) {
        SQLINTEGER n = (buflen > 0 && k->len >= buflen) ? buflen - 1 : k->len;
        if (value && buflen > 0) {
            memcpy(value, k->data, n);
            ((char *) value)[n] = 0;
        }
        if (outlen)
            *outlen = k->len;
    } else if (value) {
        *(SQLINTEGER *) value = k ? (SQLINTEGER) k->value : 0;
        if (outlen)
            *outlen = sizeof(SQLINTEGER);
    }
    pthread_mutex_unlock(&kept_lock);
    return SQL_SUCCESS;
}

SQLRETURN SQL_API SQLGetInfo(SQLHDBC hdbc, SQLUSMALLINT type, SQLPOINTER value,
                             SQLSMALLINT buflen, SQLSMALLINT *outlen)
{
    SQLRETURN rc = ((info_fn) odbc("SQLGetInfo"))(hdbc, type, value, buflen, outlen);
    if (type == SQL_DBMS_VER && SQL_SUCCEEDED(rc) && value && buflen > 0) {
        int major = 0, minor = 0, release = 0;
        char form[32];
        sscanf((char *) value, "%d.%d.%d", &major, &minor, &release);
        int n = snprintf(form, sizeof form, "%02d.%02d.%04d", major, minor, release);
        snprintf((char *) value, buflen, "%s", form);
        if (outlen)
            *outlen = (SQLSMALLINT) n;
    }
    return rc;
}

/* an empty name (length 0, or SQL_NTS on an empty string) becomes no name */
static SQLWCHAR *named(SQLWCHAR *name, SQLSMALLINT *len)
{
    if (name && (*len == 0 || (*len == SQL_NTS && name[0] == 0))) {
        *len = 0;
        return NULL;
    }
    return name;
}

SQLRETURN SQL_API SQLForeignKeysW(SQLHSTMT hstmt, SQLWCHAR *pcat, SQLSMALLINT l1, SQLWCHAR *pschem,
                                  SQLSMALLINT l2, SQLWCHAR *ptable, SQLSMALLINT l3, SQLWCHAR *fcat,
                                  SQLSMALLINT l4, SQLWCHAR *fschem, SQLSMALLINT l5, SQLWCHAR *ftable,
                                  SQLSMALLINT l6)
{
    pcat = named(pcat, &l1);
    pschem = named(pschem, &l2);
    ptable = named(ptable, &l3);
    fcat = named(fcat, &l4);
    fschem = named(fschem, &l5);
    ftable = named(ftable, &l6);
    return ((fk_fn) odbc("SQLForeignKeysW"))(hstmt, pcat, l1, pschem, l2, ptable, l3, fcat, l4, fschem,
                                             l5, ftable, l6);
}

/* statements whose text and parameter bindings are kept, for SQL_DEFAULT_PARAM */
struct param {
    int bound;
    SQLSMALLINT io, ctype, sqltype, digits;
    SQLULEN size;
    SQLPOINTER value;
    SQLLEN buflen, *ind;
};

struct stmt {
    SQLHSTMT h;
    SQLWCHAR *sql;
    struct param *params;
    int nparams, rewritten, no_result;
    /* the column that SQLGetData reads, and the bytes it has returned of it */
    SQLUSMALLINT gd_col;
    SQLLEN gd_done;
    struct stmt *next;
};

static struct stmt *stmt_list;

typedef SQLRETURN (*prepare_fn)(SQLHSTMT, SQLWCHAR *, SQLINTEGER);
typedef SQLRETURN (*bind_fn)(SQLHSTMT, SQLUSMALLINT, SQLSMALLINT, SQLSMALLINT, SQLSMALLINT, SQLULEN,
                             SQLSMALLINT, SQLPOINTER, SQLLEN, SQLLEN *);
typedef SQLRETURN (*stmt_fn)(SQLHSTMT);
typedef SQLRETURN (*free_fn)(SQLHSTMT, SQLUSMALLINT);
typedef SQLRETURN (*describe_fn)(SQLHSTMT, SQLUSMALLINT, SQLSMALLINT *, SQLULEN *, SQLSMALLINT *,
                                 SQLSMALLINT *);

static struct stmt **find_stmt(SQLHSTMT h)
{
    struct stmt **s = &stmt_list;
    while (*s && (*s)->h != h)
        s = &(*s)->next;
    return s;
}

static void forget_stmt(SQLHSTMT h)
{
    pthread_mutex_lock(&kept_lock);
    struct stmt **s = find_stmt(h), *gone = *s;
    if (gone) {
        *s = gone->next;
        free(gone->sql);
        free(gone->params);
        free(gone);
    }
    pthread_mutex_unlock(&kept_lock);
}

static SQLRETURN bind_param(SQLHSTMT h, int n, struct param *p)
{
    return ((bind_fn) odbc("SQLBindParameter"))(h, n, p->io, p->ctype, p->sqltype, p->size, p->digits,
                                                p->value, p->buflen, p->ind);
}

/* prepares and binds the statement as the driver left it, after a run with DEFAULT markers */
static void restore(SQLHSTMT h)
{
    struct stmt *s = *find_stmt(h);
    if (!s || !s->rewritten)
        return;
    s->rewritten = 0;
    ((free_fn) odbc("SQLFreeStmt"))(h, SQL_CLOSE);
    ((prepare_fn) odbc("SQLPrepareW"))(h, s->sql, SQL_NTS);
    ((free_fn) odbc("SQLFreeStmt"))(h, SQL_RESET_PARAMS);
    for (int i = 0; i < s->nparams; i++)
        if (s->params[i].bound)
            bind_param(h, i + 1, &s->params[i]);
}

/* keeps the text of a statement about to be prepared or executed */
static void keep_sql(SQLHSTMT h, SQLWCHAR *sql, SQLINTEGER len)
{
    SQLINTEGER n = 0;
    if (len == SQL_NTS)
        while (sql[n])
            n++;
    else
        n = len;
    pthread_mutex_lock(&kept_lock);
    struct stmt **found = find_stmt(h);
    if (!*found)
        *found = calloc(1, sizeof(struct stmt));
    struct stmt *s = *found;
    s->h = h;
    s->rewritten = 0;
    if (s->no_result)
        ((free_fn) odbc("SQLFreeStmt"))(h, SQL_CLOSE);
    s->no_result = 0;
    free(s->sql);
    s->sql = calloc(n + 1, sizeof(SQLWCHAR));
    memcpy(s->sql, sql, n * sizeof(SQLWCHAR));
    pthread_mutex_unlock(&kept_lock);
}

SQLRETURN SQL_API SQLPrepareW(SQLHSTMT h, SQLWCHAR *sql, SQLINTEGER len)
{
    keep_sql(h, sql, len);
    return ((prepare_fn) odbc("SQLPrepareW"))(h, sql, len);
}

SQLRETURN SQL_API SQLExecDirectW(SQLHSTMT h, SQLWCHAR *sql, SQLINTEGER len)
{
    keep_sql(h, sql, len);
    return ((prepare_fn) odbc("SQLExecDirectW"))(h, sql, len);
}

SQLRETURN SQL_API SQLRowCount(SQLHSTMT h, SQLLEN *count)
{
    SQLRETURN rc = ((SQLRETURN (*)(SQLHSTMT, SQLLEN *)) odbc("SQLRowCount"))(h, count);
    struct stmt *s = *find_stmt(h);
    SQLWCHAR *c = s ? s->sql : NULL;
    while (c && (*c == ' ' || *c == '\t' || *c == '\n' || *c == '\r'))
        c++;
    if (SQL_SUCCEEDED(rc) && count && *count == 0 && c && (c[0] | 32) == 's' && (c[1] | 32) == 'e'
        && (c[2] | 32) == 't' && (c[3] == ' ' || c[3] == '\t' || c[3] == '\n'))
        *count = -1;
    return rc;
}

SQLRETURN SQL_API SQLBindParameter(SQLHSTMT h, SQLUSMALLINT n, SQLSMALLINT io, SQLSMALLINT ctype,
                                   SQLSMALLINT sqltype, SQLULEN size, SQLSMALLINT digits,
                                   SQLPOINTER value, SQLLEN buflen, SQLLEN *ind)
{
    restore(h);
    struct stmt *s = *find_stmt(h);
    if (s && n > 0) {
        if (n > s->nparams) {
            s->params = realloc(s->params, n * sizeof(struct param));
            memset(s->params + s->nparams, 0, (n - s->nparams) * sizeof(struct param));
            s->nparams = n;
        }
        struct param p = { 1, io, ctype, sqltype, digits, size, value, buflen, ind };
        s->params[n - 1] = p;
    }
    return ((bind_fn) odbc("SQLBindParameter"))(h, n, io, ctype, sqltype, size, digits, value, buflen, ind);
}

static SQLRETURN execute(SQLHSTMT h)
{
    restore(h);
    struct stmt *s = *find_stmt(h);
    int defaults = 0;
    for (int i = 0; s && i < s->nparams; i++)
        defaults |= s->params[i].bound && s->params[i].ind && *s->params[i].ind == SQL_DEFAULT_PARAM;
    if (!defaults)
        return ((stmt_fn) odbc("SQLExecute"))(h);

    /* the text with DEFAULT for those markers, and the other parameters numbered anew */
    int len = 0, marker = 0, kept = 0;
    while (s->sql[len])
        len++;
    SQLWCHAR *sql = calloc(len * 7 + 1, sizeof(SQLWCHAR)), quote = 0;
    int *from = calloc(len + 1, sizeof(int)), out = 0;
    for (int i = 0; i < len; i++) {
        SQLWCHAR c = s->sql[i];
        if (quote ? c == quote : (c == '\'' || c == '"'))
            quote = quote ? 0 : c;
        if (c == '?' && !quote) {
            struct param *p = marker < s->nparams ? &s->params[marker] : NULL;
            marker++;
            if (p && p->bound && p->ind && *p->ind == SQL_DEFAULT_PARAM) {
                for (const char *d = "DEFAULT"; *d; d++)
                    sql[out++] = *d;
                continue;
            }
            from[kept++] = marker;
        }
        sql[out++] = c;
    }
    ((free_fn) odbc("SQLFreeStmt"))(h, SQL_RESET_PARAMS);
    SQLRETURN rc = ((prepare_fn) odbc("SQLPrepareW"))(h, sql, SQL_NTS);
    for (int j = 0; SQL_SUCCEEDED(rc) && j < kept; j++)
        if (from[j] <= s->nparams && s->params[from[j] - 1].bound)
            bind_param(h, j + 1, &s->params[from[j] - 1]);
    s->rewritten = 1;
    free(sql);
    free(from);
    return SQL_SUCCEEDED(rc) ? ((stmt_fn) odbc("SQLExecute"))(h) : rc;
}

SQLRETURN SQL_API SQLExecute(SQLHSTMT h)
{
    struct stmt *s = *find_stmt(h);
    if (s && s->no_result)
        ((free_fn) odbc("SQLFreeStmt"))(h, SQL_CLOSE);
    SQLRETURN rc = execute(h);
    int outputs = 0;
    for (int i = 0; s && i < s->nparams; i++)
        outputs |= s->params[i].bound
                   && (s->params[i].io == SQL_PARAM_INPUT_OUTPUT || s->params[i].io == SQL_PARAM_OUTPUT);
    if (s)
        s->no_result = outputs && SQL_SUCCEEDED(rc);
    return rc;
}

SQLRETURN SQL_API SQLNumResultCols(SQLHSTMT h, SQLSMALLINT *count)
{
    struct stmt *s = *find_stmt(h);
    if (s && s->no_result && count) {
        *count = 0;
        return SQL_SUCCESS;
    }
    return ((SQLRETURN (*)(SQLHSTMT, SQLSMALLINT *)) odbc("SQLNumResultCols"))(h, count);
}

/* a new row: SQLGetData starts again */
static void new_row(SQLHSTMT h)
{
    struct stmt *s = *find_stmt(h);
    if (s)
        s->gd_col = 0;
}

SQLRETURN SQL_API SQLFetch(SQLHSTMT h)
{
    new_row(h);
    return ((stmt_fn) odbc("SQLFetch"))(h);
}

SQLRETURN SQL_API SQLFetchScroll(SQLHSTMT h, SQLSMALLINT orientation, SQLLEN offset)
{
    new_row(h);
    return ((SQLRETURN (*)(SQLHSTMT, SQLSMALLINT, SQLLEN)) odbc("SQLFetchScroll"))(h, orientation, offset);
}

SQLRETURN SQL_API SQLSetPos(SQLHSTMT h, SQLSETPOSIROW row, SQLUSMALLINT operation, SQLUSMALLINT lock)
{
    new_row(h);
    return ((SQLRETURN (*)(SQLHSTMT, SQLSETPOSIROW, SQLUSMALLINT, SQLUSMALLINT)) odbc("SQLSetPos"))(
        h, row, operation, lock);
}

SQLRETURN SQL_API SQLGetData(SQLHSTMT h, SQLUSMALLINT col, SQLSMALLINT ctype, SQLPOINTER value,
                             SQLLEN buflen, SQLLEN *ind)
{
    typedef SQLRETURN (*getdata_fn)(SQLHSTMT, SQLUSMALLINT, SQLSMALLINT, SQLPOINTER, SQLLEN, SQLLEN *);
    SQLULEN max = 0;
    SQLLEN type = 0;
    struct stmt *s = *find_stmt(h);
    ((SQLRETURN (*)(SQLHSTMT, SQLINTEGER, SQLPOINTER, SQLINTEGER, SQLINTEGER *)) odbc("SQLGetStmtAttr"))(
        h, SQL_ATTR_MAX_LENGTH, &max, SQL_IS_UINTEGER, NULL);
    if (s && max)
        ((SQLRETURN (*)(SQLHSTMT, SQLUSMALLINT, SQLUSMALLINT, SQLPOINTER, SQLSMALLINT, SQLSMALLINT *,
                        SQLLEN *)) odbc("SQLColAttribute"))(h, col, SQL_DESC_CONCISE_TYPE, NULL, 0, NULL, &type);
    int chars = type == SQL_CHAR || type == SQL_VARCHAR || type == SQL_LONGVARCHAR || type == SQL_WCHAR
                || type == SQL_WVARCHAR || type == SQL_WLONGVARCHAR;
    int bytes = type == SQL_BINARY || type == SQL_VARBINARY || type == SQL_LONGVARBINARY;
    if (!s || max == 0 || !(chars || bytes))
        return ((getdata_fn) odbc("SQLGetData"))(h, col, ctype, value, buflen, ind);

    /* the limit in bytes of the C type, and the room its terminator takes */
    SQLLEN unit = (chars && ctype == SQL_C_WCHAR) ? sizeof(SQLWCHAR) : 1;
    SQLLEN term = ctype == SQL_C_WCHAR ? sizeof(SQLWCHAR) : ctype == SQL_C_CHAR ? 1 : 0;
    if (s->gd_col != col) {
        s->gd_col = col;
        s->gd_done = 0;
    }
    SQLLEN left = (SQLLEN) max * unit - s->gd_done;
    if (left <= 0)
        return SQL_NO_DATA;
    SQLLEN room = buflen < left + term ? buflen : left + term;
    SQLRETURN rc = ((getdata_fn) odbc("SQLGetData"))(h, col, ctype, value, room, ind);
    if (rc == SQL_SUCCESS_WITH_INFO && ind && *ind != SQL_NULL_DATA) {
        SQLLEN got = (value && room > term) ? (room - term) / unit * unit : 0;
        if (*ind != SQL_NO_TOTAL && *ind > left)
            *ind = left;
        s->gd_done += got;
        if (got >= left)
            rc = SQL_SUCCESS;
    } else if (SQL_SUCCEEDED(rc)) {
        s->gd_done = (SQLLEN) max * unit;
    }
    return rc;
}

SQLRETURN SQL_API SQLProcedureColumnsW(SQLHSTMT h, SQLWCHAR *cat, SQLSMALLINT l1, SQLWCHAR *schem,
                                       SQLSMALLINT l2, SQLWCHAR *proc, SQLSMALLINT l3, SQLWCHAR *column,
                                       SQLSMALLINT l4)
{
    if (column && column[0] == '%' && (l4 == 1 || (l4 == SQL_NTS && column[1] == 0))) {
        column = NULL;
        l4 = 0;
    }
    return ((SQLRETURN (*)(SQLHSTMT, SQLWCHAR *, SQLSMALLINT, SQLWCHAR *, SQLSMALLINT, SQLWCHAR *,
                           SQLSMALLINT, SQLWCHAR *, SQLSMALLINT)) odbc("SQLProcedureColumnsW"))(
        h, cat, l1, schem, l2, proc, l3, column, l4);
}

SQLRETURN SQL_API SQLDescribeParam(SQLHSTMT h, SQLUSMALLINT n, SQLSMALLINT *type, SQLULEN *size,
                                   SQLSMALLINT *digits, SQLSMALLINT *nullable)
{
    restore(h);
    return ((describe_fn) odbc("SQLDescribeParam"))(h, n, type, size, digits, nullable);
}

SQLRETURN SQL_API SQLFreeStmt(SQLHSTMT h, SQLUSMALLINT option)
{
    if (option == SQL_RESET_PARAMS) {
        restore(h);
        struct stmt *s = *find_stmt(h);
        if (s)
            memset(s->params, 0, s->nparams * sizeof(struct param));
    } else if (option == SQL_DROP) {
        forget_stmt(h);
    }
    return ((free_fn) odbc("SQLFreeStmt"))(h, option);
}

SQLRETURN SQL_API SQLFreeHandle(SQLSMALLINT type, SQLHANDLE h)
{
    if (type == SQL_HANDLE_STMT)
        forget_stmt(h);
    if (type == SQL_HANDLE_DBC) {
        /* the kept attributes go with the connection handle */
        pthread_mutex_lock(&kept_lock);
        for (struct kept **k = &kept_list; *k;) {
            struct kept *gone = *k;
            if (gone->hdbc != h) {
                k = &gone->next;
                continue;
            }
            *k = gone->next;
            free(gone->data);
            free(gone);
        }
        pthread_mutex_unlock(&kept_lock);
    }
    return ((SQLRETURN (*)(SQLSMALLINT, SQLHANDLE)) odbc("SQLFreeHandle"))(type, h);
}
