-- The diagnostic tests the stand-in offers and runs (DiagnosticsController computes each one by
-- its id); diag_type is a DiagnosticsType name.
CREATE TABLE diagnostic_test (
    diag_id     INT PRIMARY KEY,
    diag_type   VARCHAR(20) NOT NULL,
    description VARCHAR(200) NOT NULL
);
