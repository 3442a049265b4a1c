CREATE TABLE preferences (key TEXT PRIMARY KEY, value TEXT);
