CREATE TABLE account_data (key TEXT PRIMARY KEY, value TEXT);
