INSERT INTO type_of_lines (type_id, type_of_line) VALUES (1, 'Líneas circulares');
INSERT INTO type_of_lines (type_id, type_of_line) VALUES (2, 'Líneas transversales');
INSERT INTO type_of_lines (type_id, type_of_line) VALUES (3, 'Líneas radiales');
