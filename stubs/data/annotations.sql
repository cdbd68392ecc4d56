-- Stands in for the annotation database behind the GPRO_API_V5 routes (index.php/uniprot/...,
-- gi/..., swissprot/..., gene/..., genbank/..., subject/..., go/..., enzyme/...).
CREATE SCHEMA annotation;
CREATE TABLE annotation.protein (uniprot VARCHAR(20), accession_uniprot VARCHAR(12), accession_swissprot VARCHAR(12),
	gi VARCHAR(12), accession_genbank VARCHAR(16), gene_name VARCHAR(32), interpro VARCHAR(12), description VARCHAR(100));
INSERT INTO annotation.protein VALUES
	('001R_FRG3G', 'Q6GZX4', 'Q6GZX4', '81941549', 'AAT09660', 'FV3-001R', 'IPR007031', 'Putative transcription factor 001R'),
	('002L_FRG3G', 'Q6GZX3', 'Q6GZX3', '81941550', 'AAT09661', 'FV3-002L', 'IPR004251', 'Uncharacterized protein 002L'),
	('ALDOA_HUMAN', 'P04075', 'P04075', '113606', 'AAH00367', 'ALDOA', 'IPR000741', 'Fructose-bisphosphate aldolase A');
CREATE TABLE annotation.protein_go (uniprot VARCHAR(20), go_id VARCHAR(12), evidence VARCHAR(8));
INSERT INTO annotation.protein_go VALUES
	('001R_FRG3G', 'GO:0046782', 'IEA'),
	('002L_FRG3G', 'GO:0033644', 'IEA'),
	('002L_FRG3G', 'GO:0016020', 'IEA'),
	('ALDOA_HUMAN', 'GO:0004332', 'IDA'),
	('ALDOA_HUMAN', 'GO:0006096', 'TAS');
CREATE TABLE annotation.go_term (id INT, name VARCHAR(100), term_type VARCHAR(32), acc VARCHAR(12),
	is_obsolete INT, is_root INT, is_relation INT);
INSERT INTO annotation.go_term VALUES
	(1, 'fructose-bisphosphate aldolase activity', 'molecular_function', 'GO:0004332', 0, 0, 0),
	(2, 'glycolytic process', 'biological_process', 'GO:0006096', 0, 0, 0),
	(3, 'host cell membrane', 'cellular_component', 'GO:0033644', 0, 0, 0),
	(4, 'membrane', 'cellular_component', 'GO:0016020', 0, 0, 0),
	(5, 'regulation of viral transcription', 'biological_process', 'GO:0046782', 0, 0, 0);
CREATE TABLE annotation.enzyme (ecid VARCHAR(16), ec_desc VARCHAR(100), go VARCHAR(12));
INSERT INTO annotation.enzyme VALUES
	('4.1.2.13', 'Fructose-bisphosphate aldolase', 'GO:0004332'),
	('4.1.2.13', 'Fructose-bisphosphate aldolase', 'GO:0006096'),
	('2.7.1.40', 'Pyruvate kinase', 'GO:0006096');
