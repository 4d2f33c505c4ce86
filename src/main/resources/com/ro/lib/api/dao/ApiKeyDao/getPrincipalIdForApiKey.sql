SELECT principal_id FROM api_key WHERE id = :apiKeyId AND type = :type
