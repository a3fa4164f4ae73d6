#!/usr/bin/env bash
# Installs the Debian packages the build needs (aapt, framework-res for it, unzip); does nothing
# when they are there.
set -euo pipefail
need=()
for p in aapt android-framework-res unzip; do
  dpkg -s "$p" >/dev/null 2>&1 || need+=("$p")
done
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${need[@]}"
fi
