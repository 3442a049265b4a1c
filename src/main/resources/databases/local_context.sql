CREATE TABLE local_context_data (key TEXT PRIMARY KEY, value TEXT);
