CREATE TABLE global_context_data (key TEXT PRIMARY KEY, value TEXT);
