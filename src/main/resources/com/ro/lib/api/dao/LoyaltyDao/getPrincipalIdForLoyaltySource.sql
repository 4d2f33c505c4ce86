SELECT principal_id FROM loyalty_source WHERE source_id = :sourceId
