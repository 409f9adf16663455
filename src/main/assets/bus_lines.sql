INSERT INTO bus_lines (line_id, line_name, line_number, order_number, type_id) VALUES (1, 'Circular Prado - Macarena', 'C1', 1, 1);
INSERT INTO bus_lines (line_id, line_name, line_number, order_number, type_id) VALUES (2, 'Circular Plaza de Armas - Prado', 'C2', 2, 1);
INSERT INTO bus_lines (line_id, line_name, line_number, order_number, type_id) VALUES (3, 'Pino Montano - Prado', '01', 3, 3);
INSERT INTO bus_lines (line_id, line_name, line_number, order_number, type_id) VALUES (4, 'Triana - Nervión', '02', 4, 2);
INSERT INTO bus_lines (line_id, line_name, line_number, order_number, type_id) VALUES (5, 'Santa Justa - Plaza de Armas', '05', 5, 2);
INSERT INTO bus_lines (line_id, line_name, line_number, order_number, type_id) VALUES (6, 'Pino Montano - Plaza del Duque', '13', 6, 3);
INSERT INTO bus_lines (line_id, line_name, line_number, order_number, type_id) VALUES (7, 'Kansas City - Plaza del Duque', '27', 7, 3);
